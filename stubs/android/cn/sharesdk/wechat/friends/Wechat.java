// Stand-in for the ShareSDK sharing service's WeChat platform: only its name.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
