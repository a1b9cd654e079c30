/*
 * Receives the app token and sends the signed column-list GET. onSuccess signs the common params
 * plus columnId and picks the URL builder by whether extraId is empty. It then notifies the caller
 * and enqueues the call with a ColumnsResponseCallback holding the request's nonce and deviceID.
 * Finally it stores the call in activeCalls and calls[0]. The fields let ColumnsResponseCallback
 * call getColumns again with the same arguments.
 */
package app.net;

import app.webview.RequestParams;

import callback.ResultCallback;

import com.galvovex.sbxiangxinews.util.StringUtils;

import api.ApiFactory;
import api.ApiService;

import crypto.SignUtils;

import logging.Logger;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import retrofit2.Call;

class ColumnsCallback implements ResultCallback<String> {

    final RequestManager manager;

    final String columnId;

    final String extraId;

    final ResultCallback callback;

    final Call calls[];

    /**
     * The siteId argument becomes columnId and deviceID becomes extraId. getColumns and the resend
     * pass them in that order.
     */
    ColumnsCallback(RequestManager manager, String siteId, String deviceID, ResultCallback callback, Call calls[]) {
        this.manager = manager;
        this.columnId = siteId;
        this.extraId = deviceID;
        this.callback = callback;
        this.calls = calls;
    }

    /**
     * A token fetch failure reaches the caller as an empty message, without onStart.
     */
    public void onError(String err) {
        if (callback != null) {
            callback.onError("");
        }
    }

    public void onSuccess(String authtoken) {

        HashMap<String, String> params = RequestParams.getCommonParams();
        String nonce_str;
        String deviceIDStr;
        try {
            nonce_str = params.get("nonce");
            deviceIDStr = params.get("deviceID");
            String resVersion = params.get("resVersion");
            // extraId is not part of the signed text, only columnId is, and the fields are joined
            // without separators.
            String signStr = params.get("tenant") + nonce_str + params.get("timeStamp") + params.get("version") +
                    params.get("appVersion") + resVersion + columnId + deviceIDStr + params.get("source");
            String sign = SignUtils.sign(StringUtils.buildSignKey(authtoken, "/api/getColumnsDy"), signStr);
            String urlParams;
            // An empty extraId uses the builder without the extra id. Otherwise the id is added to
            // the query too.
            if (StringUtils.isEmpty(extraId)) {
                urlParams = RequestParams.buildColumnsParams(params.get("sid"), columnId, deviceIDStr, params.get("uid"), params.get("source"), sign);
            } else {
                urlParams = RequestParams.buildColumnsParamsWithId(params.get("sid"), columnId, deviceIDStr, extraId, params.get("uid"), params.get("source"), sign);
            }
            Logger.d("simpleGetRequest urlParams ", urlParams);
            // The caller's onStart comes only after the token is in hand, since onStart below does
            // nothing.
            if (callback != null) {
                callback.onStart();
            }
            if (manager.api == null) {
                manager.api = ApiFactory.create(ApiService.class);
            }
            String wToken = StringUtils.buildUrl(urlParams, null);
            Call call = manager.api.signedGet(wToken, urlParams, params.get("tenant"), authtoken, params.get("timeStamp"), nonce_str, params.get("version"), params.get("UserAgent"));
            call.enqueue(new ColumnsResponseCallback(this, nonce_str, deviceIDStr));
            // Keyed by urlParams, so a repeated identical request replaces the entry.
            manager.activeCalls.put(urlParams, call);
            calls[0] = call;
        } catch (GeneralSecurityException e) {
            // A signing failure only prints the trace. The caller is not told and calls[0] stays
            // null.
            e.printStackTrace();
        }
    }

    public void onStart() {
    }
}
