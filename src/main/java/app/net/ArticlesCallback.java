/*
 * Receives the app token from RequestManager.fetchAppToken and then sends the signed article-list
 * GET. onSuccess signs the common params plus columnId, pageIndex and pageSize, tells the caller
 * onStart, and enqueues the call with an ArticlesResponseCallback that keeps that request's nonce
 * and deviceID. It then records the call in the manager's activeCalls and in calls[0]. The stored
 * fields let ArticlesResponseCallback send the same request again through
 * RequestManager.getArticles when the token is rejected.
 */
package app.net;

import android.app.Activity;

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

class ArticlesCallback implements ResultCallback<String> {

    final RequestManager manager;

    final String columnId;

    final int pageIndex;
    int pageSize;
    final int siteId;
    final int channelId;
    final ResultCallback callback;

    final Activity activity;
    /**
     * One-element array returned by getArticles. It is filled only in onSuccess, once a token is
     * in hand.
     */
    final Call calls[];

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
        String deviceID;
        try {
            nonce_str = params.get("nonce");
            deviceID = params.get("deviceID");
            String resVersion = params.get("resVersion");
            // Fields are joined with no separator, so their order fixes the signed text. With
            // columnId "c1", pageIndex 2 and pageSize 20, the middle reads "c1220". The same
            // values are passed to buildArticlesParams below.
            String signStr = params.get("tenant") + nonce_str + params.get("timeStamp") + params.get("version") +
                    params.get("appVersion") + resVersion + columnId + pageIndex + pageSize + deviceID + params.get("source");
            String sign = SignUtils.sign(StringUtils.buildSignKey(authtoken, "/api/getArticlesDy"), signStr);
            String urlParams = RequestParams.buildArticlesParams(siteId, channelId, params.get("sid"), columnId, pageIndex, pageSize, deviceID, params.get("uid"), params.get("source"), sign);
            Logger.d("simpleGetRequest urlParams ", urlParams);
            // The caller's onStart fires here and not from onStart below, so the caller hears of
            // the request only after a token was obtained.
            if (callback != null) {
                callback.onStart();
            }
            // Rebuilds the shared ApiService when the manager's field is null.
            if (manager.api == null) {
                manager.api = ApiFactory.create(ApiService.class);
            }
            String wToken = StringUtils.buildUrl(urlParams, null);
            Call call = manager.api.signedGet(wToken, urlParams, params.get("tenant"), authtoken, params.get("timeStamp"), nonce_str, params.get("version"), params.get("UserAgent"));
            call.enqueue(new ArticlesResponseCallback(this, nonce_str, deviceID));
            // Keyed by urlParams, so an identical request replaces the earlier entry.
            manager.activeCalls.put(urlParams, call);
            calls[0] = call;
        } catch (GeneralSecurityException e) {
            // On a signing failure only the trace is printed. No call is made, the caller gets no
            // callback, and calls[0] stays null.
            e.printStackTrace();
        }
    }

    /**
     * fetchAppToken calls this first. It does nothing, and the caller's onStart is sent from
     * onSuccess instead.
     */
    public void onStart() {
    }

    ArticlesCallback(RequestManager manager, String columnId, int pageIndex, int pageSize, int siteId, int channelId, ResultCallback callback, Activity activity, Call calls[]) {
        this.manager = manager;
        this.columnId = columnId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.siteId = siteId;
        this.channelId = channelId;
        this.callback = callback;
        this.activity = activity;
        this.calls = calls;
    }
}
