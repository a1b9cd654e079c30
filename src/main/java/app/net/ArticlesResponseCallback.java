/*
 * Handles the reply to the signed article-list GET sent by ArticlesCallback. A successful body is
 * decrypted with the nonce and deviceID of that request and parsed as JSON. A payload lacking
 * either success or msg goes to the caller's onSuccess. A failure whose msg marks an invalid token
 * drops the cached token and resends through RequestManager.getArticles. The tenant-expire message
 * opens a dialog instead. Most other outcomes go through onFailure, so the caller sees an empty
 * error message.
 */
package app.net;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.util.StringUtils;

import cache.CacheManager;

import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ArticlesResponseCallback implements Callback {
    /**
     * Reads neither argument, so the internal calls with nulls just report an empty error to the
     * caller.
     */
    public void onFailure(Call call, final Throwable e) {

        if (articlesCallback.callback != null) {
            articlesCallback.callback.onError("");
        }
    }


    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            if (response.body() != null && response.body().toString() != null) {
                String result = response.body().toString();
                if (!StringUtils.isEmpty(result)) {
                    // Uses the nonce and deviceID stored when the request was sent, so they match
                    // the values that went out with it.
                    String jsonData = StringUtils.decrypt(nonce, deviceID, result);
                    try {

                        JSONObject json = new JSONObject(jsonData);
                        // Only payloads missing success or msg are passed on as results. One
                        // carrying both fields is handled by the branches below.
                        if (!json.has("success") || !json.has("msg")) {
                            if (articlesCallback.callback != null) {
                                articlesCallback.callback.onSuccess(jsonData);
                            }
                        } else if (!json.optBoolean("success")) {
                            String msg = json.optString("msg");
                            // This message, when the activity is a BaseActivity, shows the
                            // tenant-expire dialog and sends nothing to the caller.
                            if ("租户已到期".equals(msg) && articlesCallback.activity != null && articlesCallback.activity instanceof BaseActivity) {
                                ((BaseActivity) articlesCallback.activity).showTenantExpireDialog("404");
                            } else if (RequestParams.isTokenInvalid(msg)) {
                                // The token is dropped on every invalid-token reply. The request
                                // is resent only while the shared retryCount is below 3; after
                                // that the failure is reported.
                                CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                if (articlesCallback.manager.retryCount < 3) {
                                    // The resend builds a new ArticlesCallback and calls array, so
                                    // a Call the caller holds from the first getArticles is not
                                    // replaced.
                                    articlesCallback.manager.getArticles(articlesCallback.activity, articlesCallback.siteId, articlesCallback.channelId, articlesCallback.columnId, articlesCallback.pageIndex, articlesCallback.pageSize, articlesCallback.callback);
                                    articlesCallback.manager.retryCount++;
                                } else {
                                    onFailure(null, null);
                                }
                            } else {
                                onFailure(null, null);
                            }
                        } else {
                            // A reply with success true and a msg field ends here and is reported
                            // as an error.
                            onFailure(null, null);
                        }
                    } catch (Exception e) {
                        Logger.d("JSON", "JSON:" + e.getMessage());
                        onFailure(null, null);
                    }
                } else {
                    onFailure(null, null);
                }
            } else if (articlesCallback.callback != null) {
                // Only a null body gets this fixed text. An empty body string went to onFailure
                // above.
                articlesCallback.callback.onError("no return value : ");
            }
        } else {
            onFailure(null, null);
        }
    }


    /**
     * The sending callback, read back for the caller, the activity and every field a resend needs.
     */
    final ArticlesCallback articlesCallback;

    final String nonce;
    final String deviceID;

    ArticlesResponseCallback(ArticlesCallback articlesCallback, String nonce, String deviceID) {
        this.articlesCallback = articlesCallback;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }
}
