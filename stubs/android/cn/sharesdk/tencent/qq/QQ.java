// Stand-in for the ShareSDK sharing service's QQ platform: only its name.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
