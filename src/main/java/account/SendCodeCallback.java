/*
 * Handles the reply to the SMS verification code request sent by SendCodeTask and reports it
 * through AuthResultCallback. A decrypted reply counts as a success carrying the decrypted body
 * when its success flag is true or when it lacks success or msg. Failures try to pass on the
 * server's msg object. The invalid-token case retries through AccountService.sendVerifyCode, and
 * other failures parse whatever text is at hand again, falling back to an empty message when that
 * text is not JSON.
 */
package account;

import app.webview.RequestParams;
import com.galvovex.sbxiangxinews.util.StringUtils;
import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SendCodeCallback implements Callback {
    final SendCodeTask task;
    final String nonce;
    final String deviceId;
    /**
     * The string the task received as domainUrl; a null or non-2xx response parses it as JSON to
     * look for msg.
     */
    final String domainUrl;

    SendCodeCallback(SendCodeTask task, String nonce, String deviceId, String domainUrl) {
        this.task = task;
        this.nonce = nonce;
        this.deviceId = deviceId;
        this.domainUrl = domainUrl;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Transport errors report an empty failure without reading t.
        if (null != task.callback) {
            task.callback.onFailure(false, "");
            Logger.d("MemberCenterMsg:", "result is failure!");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            String result = response.body().toString();
            // A blank body is still given to JSONObject; if that throws, the failure message is
            // empty.
            if (StringUtils.isBlank(result)) {
                if (null != task.callback) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("msg")) {
                            task.callback.onFailure(false, json.get("msg"));
                        } else {
                            task.callback.onFailure(false, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        task.callback.onFailure(false, "");
                    }
                    Logger.d("MemberCenterMsg:", "result is failure!");
                }
                return;
            }
            try {
                // Decrypts with the request's nonce and deviceID. If this throws, result still
                // holds the raw body, which the catch below parses for msg.
                result = StringUtils.decrypt(nonce, deviceId, result);
                JSONObject informationJson = new JSONObject(result);

                if (informationJson.has("success") && informationJson.has("msg")) {

                    if (!informationJson.optBoolean("success")) {
                        String errorMsg = informationJson.optString("msg");
                        // The cached app_token is dropped and the code request is re-issued while
                        // retryCount is below 3, then the server msg is a failure. mobile in params
                        // may already hold ciphertext from the first run.
                        if (RequestParams.isTokenInvalid(errorMsg)) {
                            task.service.localStore.remove("app_token");
                            //token失效处理
                            if (task.service.retryCount < 3) {
                                task.service.sendVerifyCode(task.params, task.callback);
                                task.service.retryCount++;
                            } else if (null != task.callback) {
                                task.callback.onFailure(false, errorMsg);
                            }
                        } else {
                            try {
                                // result was already parsed into informationJson, so this second
                                // parse finds msg and passes that object on. task.callback must be
                                // non-null here.
                                JSONObject json = new JSONObject(result);
                                if (json.has("msg")) {
                                    task.callback.onFailure(false, json.get("msg"));
                                } else {
                                    task.callback.onFailure(false, "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            if (null != task.callback) {
                                // The inner catch only logs, so an exception thrown by the
                                // caller's onSuccess is not reported as a failure.
                                task.callback.onSuccess(true, result);
                                Logger.d("MemberCenterMsg:", "result is successful!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (null != task.callback) {
                        task.callback.onSuccess(true, result);
                        Logger.d("MemberCenterMsg:", "result is successful!");
                    }

                }
            } catch (Exception e) {
                if (null != task.callback) {
                    try {
                        // result is the raw body if decryption failed, or the decrypted text if
                        // JSON parsing failed. A parseable body with msg still yields that msg.
                        JSONObject json = new JSONObject(result);
                        if (json.has("msg")) {
                            task.callback.onFailure(false, json.get("msg"));
                        } else {
                            task.callback.onFailure(false, "");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        task.callback.onFailure(false, "");
                    }
                    Logger.d("MemberCenterMsg:", "result is failure!");
                }
                e.printStackTrace();
            }
        } else {
            if (null != task.callback) {
                try {
                    // Non-2xx and null responses look for msg in domainUrl rather than in the
                    // response.
                    JSONObject json = new JSONObject(domainUrl);
                    if (json.has("msg")) {
                        task.callback.onFailure(false, json.get("msg"));
                    } else {
                        task.callback.onFailure(false, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    task.callback.onFailure(false, "");
                }
                Logger.d("MemberCenterMsg:", "result is failure!");
            }
        }
    }
}
