/*
 * Decrypts the sub-columns reply and passes the whole decrypted JSON string, not a parsed object,
 * to the view's getSubColumnsView. Every failure path goes through SubColumnsRequest.onError,
 * which gives the view an empty string. An invalid-token reply removes "app_token" from the
 * presenter's cache and calls loadSubColumns again with the same uid and column id, within the
 * presenter's retry limit.
 */
package app.subscribe;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cache.CacheManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SubColumnsCallback implements Callback {
    final SubColumnsRequest request;
    final String nonce;
    final String deviceId;

    SubColumnsCallback(SubColumnsRequest request, String nonce, String deviceId) {
        this.request = request;
        this.nonce = nonce;
        this.deviceId = deviceId;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        request.onError("");
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            String str = (String) response.body().toString();
            // With no view attached, the reply is dropped entirely: it is neither decrypted nor
            // reported.
            if (request.presenter.view != null) {
                if (str != null && !str.equals("")) {
                    try {
                        str = StringUtils.decrypt(nonce, deviceId, str);
                        // 在此判定token是否失效，token失效
                        JSONObject jsonObject = new JSONObject(str);
                        // A reply without a success key is passed to the view as it stands, the
                        // same as a success.
                        if (jsonObject.has("success")) {
                            if (jsonObject.optBoolean("success")) {
                                request.presenter.view.getSubColumnsView(str);
                            } else {
                                String msg = jsonObject.optString("msg", "");
                                if (RequestParams.isTokenInvalid(msg)) {
                                    CacheManager preferences = request.presenter.preferences;
                                    preferences.remove("app_token");
                                    // Reloads only while the count is 0, 1 or 2, so at most three
                                    // times. After that the view gets the failure.
                                    if (request.presenter.retryCount < 3) {
                                        request.presenter.loadSubColumns(request.uid, request.columnId);
                                        request.presenter.retryCount++;
                                    } else {
                                        request.onError("");
                                    }
                                } else {
                                    // When success is false and the message is not token-invalid,
                                    // the call is a plain failure and the payload is not shown.
                                    request.onError("");
                                }
                            }
                        } else {
                            request.presenter.view.getSubColumnsView(str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that fails to parse ends as an empty string in the view.
                        request.onError("");
                    }
                } else {
                    request.onError("");
                }
            }
        } else {
            request.onError("");
        }
    }
}
