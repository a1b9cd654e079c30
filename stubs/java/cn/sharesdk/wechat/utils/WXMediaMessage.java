// Stand-in for the WeChat media message ShareSDK hands over (see WechatHandlerActivity).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
