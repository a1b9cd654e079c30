/*
 * Handles the reply to the newer third-party login request built by LoginByOtherNewTask and
 * reports it to the task's ResultCallback. The encrypted body is decrypted with the request's
 * nonce and deviceID and read as JSON. A failure envelope with an invalid token clears the cached
 * app_token and re-enters AccountService.loginByOtherNew with the same params. Any other failure
 * passes the whole decrypted body to onError, and a success decrypts an optional signStr. Parse,
 * decrypt and blank-body problems call onFailure(null, null), which gives the caller the fixed
 * retry-later message.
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

class LoginByOtherNewCallback implements Callback {
    final LoginByOtherNewTask task;
    final String nonce;
    final String deviceId;
    /**
     * The header map the request was signed with; its nonce and deviceID form the signStr key.
     */
    final HashMap commonParams;

    LoginByOtherNewCallback(LoginByOtherNewTask task, String nonce, String deviceId, HashMap commonParams) {
        this.task = task;
        this.nonce = nonce;
        this.deviceId = deviceId;
        this.commonParams = commonParams;
    }

    @Override
    public void onFailure(Call call, Throwable t) {

        if (null != task.callback) {
            // t is null only when onResponse itself reports a failure.
            if (t != null) {
                Logger.d("loginOthersService", "loginOthersService-onFailure:" + t.getMessage());
                task.callback.onError(t.getMessage());
            } else {
                task.callback.onError("请求失败，请稍后重试。");
            }
        }

    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            String result = response.body().toString();
            if (StringUtils.isBlank(result)) {
                onFailure(null, null);
                return;
            }
            try {
                // Decrypts with the same nonce and deviceID that the task put into the signed
                // request, so both must come from one getCommonParams call.
                result = StringUtils.decrypt(nonce, deviceId, result);
                JSONObject informationJson = new JSONObject(result);

                if (informationJson.has("success") && informationJson.has("msg")) {
                    if (!informationJson.optBoolean("success")) {
                        String errorMsg = informationJson.optString("msg");
                        // The cached app_token is dropped and the request is re-sent while
                        // retryCount is below 3; after that the caller gets a failure.
                        if (RequestParams.isTokenInvalid(errorMsg)) {
                            task.service.localStore.remove("app_token");
                            //token失效处理
                            if (task.service.retryCount < 3) {
                                task.service.loginByOtherNew(task.params, task.callback);
                                task.service.retryCount++;
                            } else {
                                onFailure(null, null);
                            }
                        } else {
                            // Unlike LoginByOtherCallback, a non-token failure hands the full
                            // decrypted JSON to onError so the caller can read msg itself. This
                            // call has no null check, so a callback is needed on this path.
                            task.callback.onError(result);
                        }
                    } else {
                        try {
                            //登录成功
                            ReaderApplication.getInstace().deviceIDSource = "CIPHER_KEY_PLACEHOLDER" + commonParams.get("nonce") + commonParams.get("deviceID");
                            String encryptSignStr = informationJson.optString("signStr");
                            if (!StringUtils.isEmpty(encryptSignStr)) {
                                // Spaces are turned back into '+', so "x y=" is decrypted as
                                // "x+y=".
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
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(null, null);
                        }
                    }
                } else {
                    // A reply without both success and msg counts as success and passes on the
                    // whole decrypted body.
                    Logger.d("loginOthersService", "loginOthersService-onResponse:" + response.toString());
                    if (null != task.callback) {
                        task.callback.onSuccess(result);
                    }
                }

            } catch (Exception e) {
                onFailure(null, null);
                e.printStackTrace();
            }
        } else {
            if (null != task.callback) {
                if (response != null) {
                    Logger.d("loginOthersService", "loginOthersService-onFailure:" + response.toString());
                }
                task.callback.onError(response != null ? response.toString() : "");
            }
        }
    }

}
