/*
 * Posts the caller's form to api/sendWxSubMsg through RequestManager and hands the reply's JSON to
 * the listener. A failed request is turned into a JSON reply with success false and a fixed
 * message, so the listener reads one shape either way.
 */
package subscribe;

import android.content.Context;

import java.util.HashMap;

import app.net.RequestManager;
import callback.ResultCallback;
import listener.WxSubMsgListener;

/** Sends the WeChat subscribe message a user agreed to through the server. */
public class SubscribePresenter {
    private final WxSubMsgListener listener;

    public SubscribePresenter(Context context, WxSubMsgListener listener) {
        this.listener = listener;
    }

    /** form: sid, uid, wxMsgID, openid, template_id, scene, wx_appid, wx_appsecret, deviceid, sign. */
    public void sendWxSubMsg(HashMap<String, String> form) {
        RequestManager.getInstance().postForm("api/sendWxSubMsg", form, new ResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                listener.sendWxSubMsgResult(json);
            }

            @Override
            public void onError(String msg) {
                listener.sendWxSubMsgResult("{\"success\":false,\"msg\":\"发送失败\"}");
            }
        });
    }
}
