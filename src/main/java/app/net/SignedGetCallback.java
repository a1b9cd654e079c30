/*
 * Receives the app token for RequestManager.signedGet, then signs and sends the GET. onSuccess
 * turns path into the sign key and builds a signature over the common params and extra. It appends
 * the signing fields to url, notifies the caller, and enqueues the call with a
 * SignedGetResponseCallback that keeps the nonce, deviceID and params map. url is the caller's
 * urlParams and extra is its uid. The response class reads path, url and extra to resend.
 */
package app.net;

import app.webview.RequestParams;

import callback.ResultCallback;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import api.ApiFactory;
import api.ApiService;

import crypto.SignUtils;

import logging.Logger;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import retrofit2.Call;

class SignedGetCallback implements ResultCallback<String> {

    public void onSuccess(String authtoken) {
        HashMap<String, String> params = RequestParams.getCommonParams();
        String nonce_str;
        String deviceID;
        try {
            nonce_str = params.get("nonce");
            deviceID = params.get("deviceID");
            String resVersion = params.get("resVersion");
            String pathStr = path;
            // Ensures a leading slash for the sign key: "api/getX" becomes "/api/getX".
            if (!pathStr.startsWith("/")) {
                pathStr = (new StringBuilder()).append("/").append(pathStr).toString();
            }
            String newParams;
            // The user-info endpoint adds the single-login flag, "1" or "0", to the signed text
            // right after extra, and adds it with sid to the query. For example, with extra "u1"
            // and the flag on, that part of the text reads "u11".
            if (url.contains("getUserBaseInfoDy")) {
                String sign = SignUtils.sign(StringUtils.buildSignKey(authtoken, pathStr),
                        (new StringBuilder()).append(params.get("tenant")).append(nonce_str).append(params.get("timeStamp")).append(params.get("version")).append(params.get("appVersion")).append(resVersion).append(extra).append((ReaderApplication.getInstace().configBean.UserCenterSetting.isSingleLogin) ? "1" : "0").append(params.get("deviceID")).append(params.get("source")).toString());
                newParams = (new StringBuilder()).append(url).append("&sid=").append(params.get("sid")).append("&isSingleLogin=").append((ReaderApplication.getInstace().configBean.UserCenterSetting.isSingleLogin) ? "1" : "0").append("&deviceID=").append(params.get("deviceID")).append("&source=").append(params.get("source")).append("&sign=").append(sign).toString();
            } else {
                // Other endpoints sign extra directly before deviceID and append only deviceID,
                // source and sign. Each append starts with "&", so url is expected to hold its
                // query start already.
                String source = params.get("tenant") + nonce_str + params.get("timeStamp") + params.get("version") + params.get("appVersion") + resVersion + extra + params.get("deviceID") + params.get("source");
                Logger.error("test55", "签名之前:" + source);
                String signKey = StringUtils.buildSignKey(authtoken, pathStr);
                String sign = SignUtils.sign(signKey, source);
                newParams = (new StringBuilder()).append(url).append("&deviceID=").append(params.get("deviceID")).append("&source=").append(params.get("source")).append("&sign=").append(sign).toString();
            }
            Logger.d("simpleGetRequest urlParams ", newParams);
            // The caller's onStart comes here, after signing, because onStart below is empty.
            if (callback != null) {
                callback.onStart();
            }
            if (manager.api == null) {
                manager.api = ApiFactory.create(ApiService.class);
            }

            String wToken = StringUtils.buildUrl(newParams, null);
            // calls[0] is set here. When the token was cached, this happens before signedGet reads
            // the array.
            calls[0] = manager.api.signedGet(wToken, newParams, params.get("tenant"), authtoken, params.get("timeStamp"), nonce_str, params.get("version"), params.get("UserAgent"));
            calls[0].enqueue(new SignedGetResponseCallback(this, nonce_str, deviceID, params));
        } catch (GeneralSecurityException e) {
            // A signing error only prints a trace. No request is sent, no callback fires, and
            // calls[0] stays unset.
            e.printStackTrace();
        }
    }

    public void onStart() {
    }

    /**
     * A failed token fetch reaches the caller as an empty message.
     */
    public void onError(String err) {
        if (callback != null) {
            callback.onError("");
        }
    }

    final RequestManager manager;

    final String path;

    final String url;

    final String extra;

    final ResultCallback callback;

    final Call calls[];

    SignedGetCallback(RequestManager manager, String path, String url, String extra, ResultCallback callback, Call calls[]) {
        this.manager = manager;
        this.path = path;
        this.url = url;
        this.extra = extra;
        this.callback = callback;
        this.calls = calls;
    }
}
