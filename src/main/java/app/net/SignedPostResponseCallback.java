/*
 * Interprets the reply from postSigned for a signed form POST. Transport and HTTP errors pass
 * through unchanged. A body is decrypted with the request's nonce and deviceID and parsed, and
 * success true yields the decrypted JSON. An invalid-token failure refetches the token and
 * rebuilds the POST while the shared retryCount is below 3. Other failures send onError either the
 * message or, for one route, the whole decrypted JSON.
 */
package app.net;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import cache.CacheManager;

import callback.ResultCallback;

import logging.Logger;

import org.json.JSONObject;

class SignedPostResponseCallback implements ResultCallback<String> {

    /**
     * Receives postSigned's error text, such as an HTTP status, and forwards it as is.
     */
    public void onError(String err) {
        if (postCallback.callback != null) {

            postCallback.callback.onError(err);
        }

    }

    public void onStart() {
    }


    public void onSuccess(String value) {
        if (!StringUtils.isEmpty(value)) {
            try {
                String jsonData = StringUtils.decrypt(nonce, deviceID, value);

                JSONObject json = new JSONObject(jsonData);
                String msg = json.optString("msg", "");
                if (json.has("success")) {
                    if (json.optBoolean("success")) {
                        if (postCallback.callback != null) {
                            postCallback.callback.onSuccess(jsonData);
                        }
                    } else {
                        if (RequestParams.isTokenInvalid(msg)) {
                            // Here the counter is raised before the resend, unlike in the GET
                            // replies.
                            if (postCallback.manager.retryCount < 3) {
                                postCallback.manager.retryCount++;
                                CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                // Resent past signedRequest, which would set the count back to 0
                                // and so resend without end.
                                postCallback.manager.fetchAppToken(new SignedPostCallback(postCallback.manager, postCallback.path, postCallback.uid, postCallback.params, postCallback.url, postCallback.callback));
                                return;
                            }
                        }
                        // For the userSportRouterPoint route the caller gets the full decrypted
                        // JSON as the error text. Other routes get msg, or "" when it is missing.
                        if (postCallback.url.contains("userSportRouterPoint")) {
                            onError(jsonData);
                        } else {
                            onError(msg);
                        }

                    }
                } else {
                    // A reply without a success field is treated as a failure, with the same
                    // choice of error text.
                    if (postCallback.url.contains("userSportRouterPoint")) {
                        onError(jsonData);
                    } else {
                        onError(msg);
                    }
                }
            } catch (Exception e) {
                Logger.d("JSON", "JSON:" + e.getMessage());
                // A decrypt or parse failure passes on the exception message, which can be null.
                onError(e.getMessage());
            }
        }
    }

    final String deviceID;
    final SignedPostCallback postCallback;
    final String nonce;

    SignedPostResponseCallback(SignedPostCallback postCallback, String nonce, String deviceID) {
        this.postCallback = postCallback;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }
}
