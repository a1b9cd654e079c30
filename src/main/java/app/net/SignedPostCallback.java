/*
 * Receives the app token for RequestManager.signedRequest and sends the signed form POST.
 * onSuccess signs the common params plus uid with a key built from the token and path. It adds
 * sid, deviceID, source, sign and, when absent, uid to the caller's form map. It then hands
 * everything to postSigned with a SignedPostResponseCallback.
 */
package app.net;

import app.webview.RequestParams;

import callback.ResultCallback;

import com.galvovex.sbxiangxinews.util.StringUtils;

import crypto.SignUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

class SignedPostCallback implements ResultCallback<String> {

    final String url;


    public void onStart() {
    }

    public void onSuccess(String authtoken) {

        HashMap<String, String> params = RequestParams.getCommonParams();
        String nonce_str = params.get("nonce");
        String deviceID = params.get("deviceID");
        String resVersion = params.get("resVersion");
        // uid sits between resVersion and deviceID in the signed text, and the fields are joined
        // without separators.
        String signStr = params.get("tenant") + nonce_str + params.get("timeStamp") + params.get("version") +
                params.get("appVersion") + resVersion + uid + params.get("deviceID") + params.get("source");
        String sign=null;
        try {
            String signKey = StringUtils.buildSignKey(authtoken,path);
            sign = SignUtils.sign(signKey,signStr);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        // These writes go into the map that was passed to signedRequest. A resend reuses the same
        // map, so these entries are overwritten while an earlier uid is kept.
        this.params.put("sid",params.get("sid"));
        this.params.put("deviceID",params.get("deviceID"));
        this.params.put("source",params.get("source"));
        this.params.put("sign",sign);
        String pUid = (String) this.params.get("uid");
        if(StringUtils.isEmpty(pUid)) {
            this.params.put("uid",params.get("uid"));
        }

        // url is the endpoint posted to, and the common-params map supplies the header values.
        RequestManager.getInstance().postSigned(url, this.params, params, nonce_str, authtoken, new SignedPostResponseCallback(this, nonce_str, deviceID));
    }

    final HashMap params;

    /**
     * Unlike the GET callbacks, the token error text is passed on unchanged.
     */
    public void onError(String err) {
        if (callback != null) {
            callback.onError(err);
        }
    }

    final RequestManager manager;

    final String uid;

    final ResultCallback<String> callback;

    final String path;

    SignedPostCallback(RequestManager manager, String path, String uid, HashMap params, String url, ResultCallback<String> callback) {
        this.manager = manager;
        this.path = path;
        this.uid = uid;
        this.params = params;
        this.url = url;
        this.callback = callback;
    }
}
