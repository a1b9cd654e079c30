/*
 * Interprets the reply to a signed GET sent by SignedGetCallback. The body is decrypted with that
 * request's nonce and deviceID. A JSON array of objects is passed straight through. An object is
 * sorted by its success and msg fields into a result, a server-message error, or a token-invalid
 * resend through RequestManager.signedGet, capped by the shared retryCount. A successful user-info
 * reply also updates ReaderApplication.deviceIDSource. Unlike the articles and columns replies, an
 * object with success true and a msg counts as a result, and server messages are passed to
 * onError.
 */
package app.net;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import cache.CacheManager;

import logging.Logger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SignedGetResponseCallback implements Callback {

    /**
     * Both arguments are ignored. A transport failure reaches the caller as an empty message.
     */
    public void onFailure(Call call, final Throwable e) {

        if (signedGetCallback.callback != null) {
            signedGetCallback.callback.onError("");
        }
    }


    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            if (response.body() != null && response.body().toString() != null) {
                String result = response.body().toString();
                if (!StringUtils.isEmpty(result)) {
                    try {
                        String jsonData = StringUtils.decrypt(nonce, deviceID, result);
                        // Text starting with "[{", such as "[{\"id\":1}]", skips object parsing
                        // and goes to onSuccess. An empty decrypt result is still parsed here,
                        // which throws and ends as an empty error.
                        if (StringUtils.isEmpty(jsonData) || !jsonData.startsWith("[{")) {

                            JSONObject json = new JSONObject(jsonData);
                            if (!json.has("success") || !json.has("msg")) {
                                //若是响应中没有success和msg字段，直接返回。
                                if (signedGetCallback.callback != null) {
                                    signedGetCallback.callback.onSuccess(jsonData);
                                }
                            } else {
                                if (!json.optBoolean("success")) {
                                    String msg = json.optString("msg");
                                    // The cached token is dropped and signedGet resends with the
                                    // same path, url and extra. The counter rises after the resend
                                    // starts. At 3 or more, msg is reported instead.
                                    if (RequestParams.isTokenInvalid(msg)) {
                                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                        if (signedGetCallback.manager.retryCount < 3) {
                                            signedGetCallback.manager.signedGet(signedGetCallback.path, signedGetCallback.url, signedGetCallback.extra, signedGetCallback.callback);
                                            signedGetCallback.manager.retryCount++;
                                        } else {
                                            if (signedGetCallback.callback != null) {
                                                msg = StringUtils.isEmpty(msg) ? "" : msg;
                                                signedGetCallback.callback.onError(msg);
                                            }
                                        }
                                    } else {
                                        // Any other failure message is forwarded, and an empty msg
                                        // is sent as empty text.
                                        if (signedGetCallback.callback != null) {
                                            msg = StringUtils.isEmpty(msg) ? "" : msg;
                                            signedGetCallback.callback.onError(msg);
                                        }
                                    }
                                } else {
                                    // success is already true here. The user-info branch also
                                    // rebuilds deviceIDSource before the result is delivered.
                                    if (signedGetCallback.url.contains("getUserBaseInfoDy")) {
                                        try {
                                            // params is the map the request was signed from, so
                                            // its nonce and deviceID match this reply.
                                            ReaderApplication.getInstace().deviceIDSource = "DEVICE_ID_SALT_PLACEHOLDER" + params.get("nonce") + params.get("deviceID");
                                            JSONObject json2 = new JSONObject(jsonData);
                                            if (!json2.optBoolean("success", true)) {
                                                String msg = json2.optString("msg");
                                                if (signedGetCallback.callback != null) {
                                                    msg = StringUtils.isEmpty(msg) ? "" : msg;
                                                    signedGetCallback.callback.onError(msg);
                                                }
                                            } else {
                                                if (signedGetCallback.callback != null) {
                                                    signedGetCallback.callback.onSuccess(jsonData);
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any exception in this block, including one from the
                                            // assignment above, reaches the caller as an empty
                                            // error.
                                            e.printStackTrace();
                                            if (signedGetCallback.callback != null) {
                                                signedGetCallback.callback.onError("");
                                            }
                                        }
                                    } else if (signedGetCallback.callback != null) {
                                        signedGetCallback.callback.onSuccess(jsonData);
                                    }
                                }
                            }
                        } else {
                            // JSON arrays of objects are passed on without being parsed.
                            if (signedGetCallback.callback != null) {
                                signedGetCallback.callback.onSuccess(jsonData);
                            }
                        }
                    } catch (Exception e) {
                        // Decrypt and parse errors are logged and reported as an empty message.
                        Logger.d("JSON", "JSON:" + e.getMessage());
                        if (signedGetCallback.callback != null) {
                            signedGetCallback.callback.onError("");
                        }
                    }
                } else if (signedGetCallback.callback != null) {
                    signedGetCallback.callback.onError("");
                }
            } else if (signedGetCallback.callback != null) {
                // A null body gets this fixed text. An empty body string got an empty message
                // above.
                signedGetCallback.callback.onError("no return value : ");
            }
        } else if (signedGetCallback.callback != null) {
            signedGetCallback.callback.onError("");
        }
    }

    /**
     * Send-time values. params is the whole common-params map used for signing.
     */
    final String deviceID;
    final SignedGetCallback signedGetCallback;
    final String nonce;
    final HashMap params;

    SignedGetResponseCallback(SignedGetCallback signedGetCallback, String nonce, String deviceID, HashMap params) {
        this.signedGetCallback = signedGetCallback;
        this.nonce = nonce;
        this.deviceID = deviceID;
        this.params = params;
    }
}
