/*
 * Decrypts the cancel reply with the nonce and device id from CancelActiveLoader, then reads its
 * success and msg fields. An invalid-token message clears the cached app_token and calls
 * presenter.cancelActive again with the same id and callback, so within the retry limit the caller
 * hears only from the final attempt. HTTP, empty-body, decryption and parse failures go through
 * onFailure with null arguments.
 */
package activity.presenter;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.util.StringUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports the cancel result through the caller's callback. A success goes to onSuccess with the
 * server's message, and a failure to onError.
 */
class CancelActiveResponseCallback implements Callback {
    final CancelActiveLoader loader;
    final String nonce;
    final String deviceID;

    CancelActiveResponseCallback(CancelActiveLoader loader, String nonce, String deviceID) {
        this.loader = loader;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Network, decryption and parse failures reach onError, with the network error's message.
        if (loader.callback != null) {
            // Calls from onResponse pass a null throwable, so in those cases the caller receives
            // an empty string as the error.
            loader.callback.onError(t != null ? t.getMessage() : "");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            // The body is read through toString, so the decrypted text is the string form of the
            // converter's result.
            String resTxt = response.body().toString();

            if (!StringUtils.isEmpty(resTxt)) {
                try {
                    resTxt = StringUtils.decrypt(nonce, deviceID, resTxt);
                    JSONObject json = new JSONObject(resTxt);
                    if (json.has("success") && json.has("msg")) {
                        boolean success = json.optBoolean("success");
                        if (success) {
                            if (loader.callback != null) {
                                // On success the caller receives the server's msg text, not any
                                // data field.
                                String result = json.optString("msg");
                                loader.callback.onSuccess(result);
                            }
                        } else {
                            String errorStr = json.optString("msg");
                            if (RequestParams.isTokenInvalid(errorStr)) {
                                loader.presenter.preferences.remove("app_token");
                                // Example: if earlier retries elsewhere already raised the shared
                                // count to 3, an invalid-token reply here goes straight to onError
                                // with the server message.
                                if (loader.presenter.retryCount < 3) {
                                    loader.presenter.cancelActive(loader.activityId, loader.callback);
                                    loader.presenter.retryCount = loader.presenter.retryCount + 1;
                                } else if (loader.callback != null) {
                                    // After the limit the caller gets the server's message, while
                                    // the onFailure path gives an empty string or the exception's
                                    // message.
                                    loader.callback.onError(errorStr);
                                }
                            } else {
                                if (loader.callback != null) {
                                    loader.callback.onError(errorStr);
                                }
                            }
                        }
                    } else {
                        // With success or msg missing, the call is cancelled and the caller's
                        // callback gets neither method.
                        call.cancel();
                    }
                } catch (Exception e) {
                    // Decryption and JSON errors reach the caller as onError with an empty string.
                    onFailure(null, null);
                    e.printStackTrace();
                }
            } else {
                onFailure(null, null);
            }
        } else {
            onFailure(null, null);
        }
    }
}
