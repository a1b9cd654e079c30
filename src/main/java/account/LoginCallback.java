/*
 * Handles the reply to the mobile-and-password login sent by LoginTask. The body is decrypted with
 * the request's nonce and deviceID and read as JSON. A failure envelope leads to a token-refresh
 * retry through AccountService.login or to the server msg. A success decrypts an optional signStr,
 * and a reply without the envelope keys is passed on, reduced to its userInfo field when that
 * field is present. Every error the caller sees here comes through onError, with an empty string
 * unless the server gave a msg.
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

class LoginCallback implements Callback {
    final LoginTask task;
    final String nonce;
    final String deviceId;
    /**
     * The common header map the request was signed with; its nonce and deviceID build the signStr
     * key.
     */
    final HashMap commonParams;

    LoginCallback(LoginTask task, String nonce, String deviceId, HashMap commonParams) {
        this.task = task;
        this.nonce = nonce;
        this.deviceId = deviceId;
        this.commonParams = commonParams;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Transport failures always report an empty message; the text of t only goes to the log.
        if (null != task.callback) {
            Logger.d("loginService", "loginService-onFailure:" + t.getMessage());
            task.callback.onError("");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            String result = response.body().toString();
            // An empty body ends the call with onError("") and no retry.
            if (StringUtils.isBlank(result)) {
                if (null != task.callback) {
                    Logger.d("loginService", "loginService-onFailure:" + response.toString());
                    task.callback.onError("");
                }
                return;
            }
            try {
                // Uses the nonce and deviceID signed into the request. If decrypt or JSON parsing
                // throws, the catch reports onError("").
                result = StringUtils.decrypt(nonce, deviceId, result);
                JSONObject informationJson = new JSONObject(result);

                if (informationJson.has("success") && informationJson.has("msg")) {

                    if (!informationJson.optBoolean("success")) {
                        String errorMsg = informationJson.optString("msg");
                        // Invalid token: the cached app_token is dropped and login is re-issued
                        // with the same params. Once retryCount reaches 3, the caller gets the
                        // server msg as a failure.
                        if (RequestParams.isTokenInvalid(errorMsg)) {
                            task.service.localStore.remove("app_token");
                            //token失效处理
                            if (task.service.retryCount < 3) {
                                task.service.login(task.params, task.callback);
                                task.service.retryCount++;
                            } else if (null != task.callback) {
                                task.callback.onError(errorMsg);
                            }
                        } else {
                            if (!StringUtils.isBlank(errorMsg)) {
                                if (null != task.callback) {
                                    Logger.d("loginService", "loginService msg not null -onFailure:" + response.toString());
                                    task.callback.onError(errorMsg);
                                }
                            } else {
                                if (null != task.callback) {
                                    Logger.d("loginService", "loginService-onFailure:" + response.toString());
                                    task.callback.onError("");
                                }
                            }
                        }
                    } else {
                        //用于解密signStr的密钥
                        ReaderApplication.getInstace().deviceIDSource = "CIPHER_KEY_PLACEHOLDER" + commonParams.get("nonce") + commonParams.get("deviceID");
                        Logger.d("loginService", "loginService-onResponse:" + response.toString());
                        String encryptSignStr = informationJson.optString("signStr");
                        if (!StringUtils.isEmpty(encryptSignStr)) {
                            // Spaces become '+' again before decryption, so "q w=" becomes "q+w=".
                            // A decrypt error falls to the outer catch.
                            encryptSignStr = encryptSignStr.replaceAll(" ", "+");
                            result = SignUtils.decrypt(ReaderApplication.getInstace().deviceIDSource, encryptSignStr);
                            if (null != task.callback) {
                                task.callback.onSuccess(result);
                            }
                        } else {
                            if (null != task.callback) {
                                task.callback.onSuccess(result);
                            }
                        }
                    }
                } else {
                    Logger.d("loginService", "loginService-onResponse:" + response.toString());
                    // optString gives an empty string when userInfo is absent, and in that case
                    // the full decrypted body is passed on instead.
                    String userInfoStr = informationJson.optString("userInfo");
                    if(!StringUtils.isEmpty(userInfoStr)) {
                        // deviceIDSource is not set in this branch, so the key is whatever was
                        // last stored there, for instance by an earlier successful login. The
                        // userInfo text is encrypted and then decrypted again with that key, and
                        // the decrypted result goes to onSuccess.
                        String userInfoStrCipherText =SignUtils.encrypt(ReaderApplication.getInstace().deviceIDSource, userInfoStr);
                        String userInfoStrOrigin = SignUtils.decrypt(ReaderApplication.getInstace().deviceIDSource, userInfoStrCipherText);
                        if (null != task.callback) {
                            task.callback.onSuccess(userInfoStrOrigin);
                        }
                    } else {
                        if (null != task.callback) {
                            task.callback.onSuccess(result);
                        }
                    }
                }
            } catch (Exception e) {
                if (null != task.callback) {
                    Logger.d("loginService", "loginService-onFailure:" + response.toString());
                    task.callback.onError("");
                }
                e.printStackTrace();
            }
        } else {
            if (null != task.callback) {
                if (response != null) {
                    Logger.d("loginService", "loginService-onFailure:" + response.toString());
                }
                // Null or non-2xx responses are logged when possible and report an empty error.
                task.callback.onError("");
            }
        }
    }
}
