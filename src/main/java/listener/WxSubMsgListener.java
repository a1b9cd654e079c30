/*
 * Callers always get JSON text, because SubscribePresenter turns a failed request into a reply
 * with success false.
 */
package listener;

/** Hears the server's answer to a WeChat subscribe message (SubscribePresenter): its JSON. */
public interface WxSubMsgListener {
    void sendWxSubMsgResult(String result);
}
