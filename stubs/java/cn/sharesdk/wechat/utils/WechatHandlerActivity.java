// Stand-in for ShareSDK's WeChat callback screen: there is no WeChat client here. A test (or the
// phone stand-in) starts the screen as WeChat would: with EXTRA_EXT_INFO, the extInfo of an app
// message the user opened, which goes to onShowMessageFromWXReq; without it, as a request from
// WeChat, which goes to onReq of a screen that handles WeChat's events.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_EXT_INFO = "wx_ext_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extInfo = getIntent().getStringExtra(EXTRA_EXT_INFO);
        if (extInfo != null) {
            WXMediaMessage message = new WXMediaMessage();
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = extInfo;
            message.mediaObject = object;
            onShowMessageFromWXReq(message);
        } else if (this instanceof IWXAPIEventHandler) {
            ((IWXAPIEventHandler) this).onReq(new BaseReq());
        }
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Never called in this stub; ShareSDK calls it when WeChat asks the app for a message.
     */
    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}
