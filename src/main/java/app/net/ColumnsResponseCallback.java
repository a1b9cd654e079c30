/*
 * Handles the reply to the signed column-list GET. The body is decrypted with the nonce and
 * deviceID saved when the request was sent, then parsed. A payload without success or msg is the
 * caller's result. An invalid-token failure clears the cached token and calls getColumns again
 * while the shared retryCount is below 3. Other outcomes reach the caller as onError. Decryption
 * sits inside the try here, so an exception from decrypt is also reported as an empty error.
 */
package app.net;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import cache.CacheManager;

import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ColumnsResponseCallback implements Callback {

    /**
     * Ignores both arguments. The internal calls pass nulls and the caller receives an empty
     * message.
     */
    public void onFailure(Call call, final Throwable e) {

        if (columnsCallback.callback != null) {
            columnsCallback.callback.onError("");
        }
    }


    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            if (response.body() != null && response.body().toString() != null) {
                String result = response.body().toString();
                if (!StringUtils.isEmpty(result)) {
                    try {
                        String jsonData = StringUtils.decrypt(nonce, deviceID, result);
                        JSONObject json = new JSONObject(jsonData);

                        // Payloads missing either field are returned whole. A reply with success
                        // true and a msg is handled as an error further down.
                        if (!json.has("success") || !json.has("msg")) {
                            if (columnsCallback.callback != null) {
                                columnsCallback.callback.onSuccess(jsonData);
                            }
                        } else if (!json.optBoolean("success")) {
                            String msg = json.optString("msg");
                            // The token is dropped and getColumns is called again with the same
                            // site id and extra id, while the shared retryCount is below 3; after
                            // that the failure is reported.
                            if (RequestParams.isTokenInvalid(msg)) {
                                CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                if (columnsCallback.manager.retryCount < 3) {
                                    columnsCallback.manager.getColumns(columnsCallback.columnId, columnsCallback.extraId, columnsCallback.callback);
                                    columnsCallback.manager.retryCount++;
                                } else {
                                    onFailure(null, null);
                                }
                            } else {
                                onFailure(null, null);
                            }
                        } else {
                            // Reached when success is true and msg is present.
                            onFailure(null, null);
                        }
                    } catch (Exception e) {
                        Logger.d("JSON", "JSON:" + e.getMessage());
                        onFailure(null, null);
                    }
                } else {
                    onFailure(null, null);
                }
            } else if (columnsCallback.callback != null) {
                // Only a null body gives this text. An empty body string was sent to onFailure
                // above.
                columnsCallback.callback.onError("no return value : ");
            }
        } else {
            onFailure(null, null);
        }
    }

    /**
     * Values from the request this reply belongs to, needed to decrypt it.
     */
    final String nonce;
    final String deviceID;
    final ColumnsCallback columnsCallback;

    ColumnsResponseCallback(ColumnsCallback columnsCallback, String nonce, String deviceID) {
        this.columnsCallback = columnsCallback;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }
}
