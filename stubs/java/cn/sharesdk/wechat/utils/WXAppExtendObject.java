// Stand-in for WeChat's app message object: its extInfo is the data the app put in the message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
