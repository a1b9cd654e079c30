/*
 * Handles the reply to one news list request created by NewsListRequest. A body that decrypts to
 * JSON carrying both "success" and "msg" is treated as a status reply, and any other body as list
 * data. An expired token removes the cached token and reloads through the shared loader, limited
 * by its retry counter; every other problem goes to onFailure.
 */
package app.presenter;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import cache.CacheManager;
import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Decrypts the list response, caches JSON-shaped text under the query string and passes it on. On
 * any failure it falls back to the cached copy before reporting onError("").
 */
class NewsListResponseCallback implements Callback{
    final NewsListRequest request;
    final String nonce;
    final String deviceId;
    /**
     * The sign-free query string that NewsListRequest also used as its cache key.
     */
    final String query ;

    NewsListResponseCallback(NewsListRequest request, String nonce, String deviceId, String query){
        this.request = request;
        this.nonce = nonce;
        this.deviceId = deviceId;
        this.query = query;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // With no caller callback, nothing is read or reported.
        if (request.callback != null) {
            String json = request.loader.cacheManager.get("news_list_" + query);
            if (json != null && !"null".equalsIgnoreCase(json) && json.length() > 0) {
                Logger.d("loadNewsList", "loadNewsList-result:" + json);
                request.callback.onSuccess(json);
            } else {
                request.callback.onError("");
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            Object objResp = response.body();
            if (objResp != null && objResp.toString() != null) {
                String jsonText = objResp.toString();
                if (!StringUtils.isEmpty(jsonText)) {
                    try {
                        jsonText = StringUtils.decrypt(nonce, deviceId, jsonText);
                        // A body that is not a JSON object throws here and takes the failure path
                        // through the catch below.
                        JSONObject models = new JSONObject(jsonText);

                        // A status reply is never passed on as data, even when success is true;
                        // only a token error leads to a reload.
                        if (models.has("success") && models.has("msg")) {
                            boolean success = models.optBoolean("success");

                            if (!success) {

                                if (RequestParams.isTokenInvalid(models.optString("msg"))) {
                                    // Drop the expired token and load again
                                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                    // Arguments go back in loadNewsList's own order. At most three
                                    // reloads in a row, then the failure path.
                                    if (request.loader.retryCount < 3) {
                                        // The retry re-enters the full token fetch, so a fresh
                                        // token is used before the request is signed again.
                                        request.loader.loadNewsList(
                                                request.columnId
                                                , request.lastFileId
                                                , request.rowNumber
                                                , request.adLastId
                                                , request.columnName
                                                , request.keyword
                                                , request.useCache
                                                , request.callback);
                                        // The counter sits on the singleton loader, so reloads
                                        // from every list count toward the same limit of three.
                                        request.loader.retryCount++;
                                    } else {
                                        onFailure(null, null);
                                    }

                                } else {
                                    onFailure(null, null);
                                }
                            } else {
                                onFailure(null, null);
                            }

                        } else {
                            // Only text whose first and last characters match as brackets is
                            // cached; other text is still passed to the caller.
                            if (request.loader.isJsonLike(jsonText)) {
                                request.loader.cacheManager.put("news_list_" + query, jsonText);
                            }
                            if (request.callback != null) request.callback.onSuccess(jsonText);
                        }

                    } catch (Exception e) {
                        Logger.d("JSON", "JSON:" + e.getMessage());
                        // Decryption and parse errors fall back to the cached copy like a network
                        // failure.
                        onFailure(null, null);
                    }
                } else {
                    onFailure(null, null);
                }
            }
        } else {
            onFailure(null, null);
        }
    }
}
