// Stand-in for the ShareSDK sharing service's WeChat Moments platform: only its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
