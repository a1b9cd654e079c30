/*
 * Handles the reply to the registration request sent by RegisterTask and reports it through
 * AuthResultCallback, with true passed for success and false for failure. The body is decrypted
 * with the request's nonce and deviceID and parsed as JSON. A failure envelope leads to a
 * token-refresh retry or to the server msg, and a success envelope may carry a signStr to decrypt.
 * A reply without the envelope keys is cached under "login" before being passed on. Decrypt, parse
 * and transport errors report failure with an empty message.
 */
package account;

import app.webview.RequestParams;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;
import crypto.SignUtils;
import logging.Logger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RegisterCallback implements Callback {
    final RegisterTask task;
    final String nonce;
    final String deviceId;
    /**
     * The header map the request was signed with; its nonce and deviceID form the signStr key.
     */
    final HashMap commonParams;

    RegisterCallback(RegisterTask task, String nonce, String deviceId, HashMap commonParams) {
        this.task = task;
        this.nonce = nonce;
        this.deviceId = deviceId;
        this.commonParams = commonParams;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // A transport error reports failure with an empty message; the Throwable only goes to the
        // log.
        Logger.d("registService", "registService,onResponse:" + t.getMessage());
        if (null != task.callback) {
            task.callback.onFailure(false, "");
            Logger.d("MemberCenterMsg:", "result is failure!");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        Logger.d("registService", "registService,onResponse:" + response.toString());
        if (response.isSuccessful()) {
            String result = response.body().toString();

            // A blank body fails at once, without decrypting or retrying.
            if (StringUtils.isBlank(result)) {
                if (null != task.callback) {
                    task.callback.onFailure(false, "");
                    Logger.d("MemberCenterMsg:", "result is failure!");
                }
                return;
            }
            try {
                // Decrypt and JSON errors fall to the catch, which reports onFailure(false, "").
                result = StringUtils.decrypt(nonce, deviceId, result);
                JSONObject informationJson = new JSONObject(result);
                if (informationJson.has("success") && informationJson.has("msg")) {

                    if (!informationJson.optBoolean("success")) {
                        String errorMsg = informationJson.optString("msg");
                        // The cached app_token is dropped and registration is re-issued while
                        // retryCount is below 3, then the server msg is a failure. The mobile in
                        // params is already encrypted, so register() leaves it as is when it fails
                        // the mobile check.
                        if (RequestParams.isTokenInvalid(errorMsg)) {
                            task.service.localStore.remove("app_token");
                            //token失效处理
                            if (task.service.retryCount < 3) {
                                task.service.register(task.params, task.callback);
                                task.service.retryCount++;
                            } else if (null != task.callback) {
                                task.callback.onFailure(false, errorMsg);
                            }
                        } else {
                            // A blank msg still reports failure, with an empty string.
                            if (!StringUtils.isBlank(errorMsg)) {
                                if (null != task.callback) {
                                    Logger.d("loginService", "loginService msg not null -onFailure:" + response.toString());
                                    task.callback.onFailure(false, errorMsg);
                                }
                            } else {
                                if (null != task.callback) {
                                    task.callback.onFailure(false, "");
                                    Logger.d("MemberCenterMsg:", "result is failure!");
                                }
                            }
                        }
                    } else {
                        // Stored on the application object, where LoginCallback later reads it as
                        // the userInfo key.
                        ReaderApplication.getInstace().deviceIDSource = "CIPHER_KEY_PLACEHOLDER" + commonParams.get("nonce") + commonParams.get("deviceID");
                        Logger.d("loginService", "loginService-onResponse:" + response.toString());
                        String encryptSignStr = informationJson.optString("signStr");
                        if (!StringUtils.isEmpty(encryptSignStr)) {
                            // Only a value ending in '=' is decrypted. For example, "ab c="
                            // becomes "ab+c=" and its plaintext is passed on, while "abc" leaves
                            // the whole decrypted body as the result.
                            if (encryptSignStr.endsWith("=")) {
                                encryptSignStr = encryptSignStr.replaceAll(" ", "+");
                                result = SignUtils.decrypt(ReaderApplication.getInstace().deviceIDSource, encryptSignStr);
                                if (null != task.callback) {
                                    task.callback.onSuccess(true, result);
                                }
                            } else {
                                if (null != task.callback) {
                                    task.callback.onSuccess(true, result);
                                }
                            }
                        } else {
                            if (null != task.callback) {
                                task.callback.onSuccess(true, result);
                            }
                        }
                    }

                } else {
                    //本地缓存用户信息
                    task.service.localStore.put("login", result);
                    // The cache write above happens before the callback and only in this branch; a
                    // success envelope leaves "login" unchanged.
                    if (null != task.callback) {
                        task.callback.onSuccess(true, result);
                        Logger.d("MemberCenterMsg:", "result is successful!");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (null != task.callback) {
                    task.callback.onFailure(false, "");
                }
            }
        } else {
            // A non-2xx response reports failure with an empty message and no retry.
            if (null != task.callback) {
                task.callback.onFailure(false, "");
                Logger.d("MemberCenterMsg:", "result is failure!");
            }
        }
    }
}
