// Stand-in for the ShareSDK sharing service's short message platform: only its name.
package cn.sharesdk.system.text;

public class ShortMessage {

    public static final String NAME = "ShortMessage";
}
