/*
 * Handles the reply to a column request. A successful body is decrypted with the request's nonce
 * and device ID and parsed as JSON. A reply flagged unsuccessful with a token-invalid message
 * clears the cached "app_token" and starts the load again. Any other failure, including a decrypt
 * or parse error, goes to the fetcher's onError with an empty message. A good reply passes the
 * decrypted text to the caller's callback.
 */
package home.political;

import app.webview.RequestParams;

import cache.CacheManager;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ColumnResponseCallback implements Callback {
    final ColumnFetcher fetcher;
    final String nonce;
    final String deviceId;

    ColumnResponseCallback(ColumnFetcher fetcher, String nonce, String deviceId) {
        this.fetcher = fetcher;
        this.nonce = nonce;
        this.deviceId = deviceId;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        fetcher.onError("");
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            String content = response.body().toString();
            if (StringUtils.isEmpty(content)) {
                return;
            }
            try {
                String result = StringUtils.decrypt(nonce, deviceId, content);
                JSONObject jsonObject = new JSONObject(result);
                // optBoolean defaults to true, so a reply without a "success" field counts as
                // success.
                if (!jsonObject.optBoolean("success", true)) {
                    String msg = jsonObject.optString("msg");
                    if (RequestParams.isTokenInvalid(msg)) {
                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                        fetcher.helper.loadColumns(fetcher.columnId, fetcher.callback);
                    } else {
                        // Both arguments can be null because onFailure ignores them.
                        this.onFailure(null, null);
                    }
                } else {
                    if (fetcher.callback != null) {
                        fetcher.callback.onSuccess(result);
                    }
                }
            } catch (Exception e) {
                Logger.d("JSON", "JSON:" + e.getMessage());
                this.onFailure(null, null);
            }

        } else {
            this.onFailure(null, null);
        }
    }
}
