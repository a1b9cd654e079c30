/*
 * Handles the reply to the password reset request sent by ResetPasswordTask and reports it through
 * AuthResultCallback. The body is decrypted with the request's nonce and deviceID and parsed as
 * JSON. Replies that have both success and msg go to onFailure even when success is true, passing
 * the success flag and the decrypted body; an invalid token may first trigger a retry through
 * AccountService.resetPassword. Replies without those keys are passed to onSuccess, after the
 * cached "login" entry is possibly removed.
 */
package account;

import app.webview.RequestParams;
import com.galvovex.sbxiangxinews.util.StringUtils;
import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ResetPasswordCallback implements Callback {
    final ResetPasswordTask task;
    final String nonce;
    /**
     * This callback takes no header map, because no signStr is decrypted here.
     */
    final String deviceId;

    ResetPasswordCallback(ResetPasswordTask task, String nonce, String deviceId) {
        this.task = task;
        this.nonce = nonce;
        this.deviceId = deviceId;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Transport errors report failure with an empty message; the Throwable only goes to the
        // log.
        Logger.d("forgetPwdService", "forgetPwdService,onResponse:" + t.getMessage());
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

            if (StringUtils.isBlank(result)) {
                if (null != task.callback) {
                    task.callback.onFailure(false, "");
                    Logger.d("forgetPwdService:", "result is failure!");
                }
                return;
            }
            try {
                // Decrypt or JSON errors fall to the catch and report onFailure(false, "").
                result = StringUtils.decrypt(nonce, deviceId, result);
                JSONObject informationJson = new JSONObject(result);
                if (informationJson.has("success") && informationJson.has("msg")) {
                    boolean success = informationJson.optBoolean("success");
                    if (!success) {
                        String errorMsg = informationJson.optString("msg");
                        // The cached app_token is dropped and the reset is re-issued while
                        // retryCount is below 3, then the body is a failure.
                        if (RequestParams.isTokenInvalid(errorMsg)) {
                            task.service.localStore.remove("app_token");
                            //token失效处理
                            if (task.service.retryCount < 3) {
                                task.service.resetPassword(task.params, task.callback);
                                task.service.retryCount++;
                            } else if (null != task.callback) {
                                task.callback.onFailure(false, result);
                            }
                        } else {

                            if (!StringUtils.isBlank(errorMsg)) {
                                if (null != task.callback) {
                                    Logger.d("forgetPwdService", "forgetPwdService msg not null -onFailure:" + response.toString());
                                    // Both non-token branches send the whole decrypted body rather
                                    // than msg; they differ only in logging.
                                    task.callback.onFailure(false, result);
                                }
                            } else {
                                if (null != task.callback) {
                                    task.callback.onFailure(false, result);
                                    Logger.d("forgetPwdService:", "result is failure!");
                                }
                            }
                        }
                    } else {

                        //接口返回成功
                        if (null != task.callback) {
                            // success is true here, so the caller gets onFailure(true, body) and
                            // must check the flag to tell success from failure.
                            task.callback.onFailure(success, result);
                            Logger.d("forgetPwdService:", "result is failure!");
                        }

                    }

                } else {
                    // optBoolean gives false when success is absent. Example: isForgetOrRegist "3"
                    // with success true keeps the cached login, while any other value, or success
                    // false, removes it.
                    String isForgetOrRegist = (String) task.params.get("isForgetOrRegist");
                    boolean success = informationJson.optBoolean("success");
                    if (!"3".equals(isForgetOrRegist) || !success) {
                        task.service.localStore.remove("login");
                    }
                    if (null != task.callback) {
                        task.callback.onSuccess(true, result);
                        Logger.d("forgetPwdService:", "result is successful!");
                    }
                }
            } catch (Exception e) {
                if (null != task.callback) {
                    task.callback.onFailure(false, "");
                    Logger.d("forgetPwdService:", "result is failure!");
                }
                e.printStackTrace();
            }
        } else {
            // A non-2xx response reports an empty failure without retrying.
            if (null != task.callback) {
                task.callback.onFailure(false, "");
                Logger.d("forgetPwdService:", "result is failure!");
            }
        }
    }
}
