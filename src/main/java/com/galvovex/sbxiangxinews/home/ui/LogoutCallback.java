/*
 * Handles the server reply to the logout request that LogoutTask sends. The body is decrypted with
 * the nonce and device ID used to sign the request, then parsed as JSON. It is acted on only when
 * both success and msg keys are present: success shows msg as a toast, and a token-invalid msg
 * clears the cached app token and calls HomeActivity.loginOutMethod with the task's reason.
 * Nothing is handled once the activity is finishing or destroyed.
 */
package com.galvovex.sbxiangxinews.home.ui;

import com.galvovex.sbxiangxinews.util.StringUtils;

import app.webview.RequestParams;

import toast.ToastUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LogoutCallback implements Callback {
    /**
     * Carried over from the request so the reply can be decrypted with the same nonce and device
     * ID.
     */
    final String nonce;
    final String deviceID;
    final LogoutTask task;

    LogoutCallback(LogoutTask logoutTask, String nonce, String deviceID) {
        this.task = logoutTask;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }

    @Override
    public void onFailure(Call call, Throwable expMsg) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        // This guard skips all handling, including the cancel below, so no toast or activity call
        // reaches a finishing or destroyed activity.
        if (!this.task.activity.isFinishing() && !this.task.activity.isDestroyed()) {

            if (response == null || !response.isSuccessful()) {
                onFailure(null, null);
            } else {
                String result = response.body().toString();
                if (StringUtils.isEmpty(result)) {
                    onFailure(null, null);
                } else {
                    try {
                        JSONObject returnObject = new JSONObject(StringUtils.decrypt(this.nonce, this.deviceID, result));
                        // A reply missing either key is ignored without calling onFailure.
                        if (returnObject.has("success") && returnObject.has("msg")) {
                            if (returnObject.optBoolean("success")) {
                                try {
                                    String msg = returnObject.optString("msg", "退出成功");
                                    // When the task's reason contains the literal "其他设备" the toast
                                    // is skipped; otherwise the server msg, or the fallback
                                    // literal, is shown.
                                    if (!this.task.reason.contains("其他设备")) {
                                        ToastUtils.show(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (RequestParams.isTokenInvalid(returnObject.optString("msg"))) {
                                this.task.activity.mCache.remove("app_token");
                                this.task.activity.loginOutMethod(this.task.reason);
                            } else {
                                onFailure(null, null);
                            }
                        }
                    } catch (Exception e) {
                        onFailure(null, null);
                        e.printStackTrace();
                    }
                }
            }
            // After handling, a call that is not already cancelled gets cancelled; both branches
            // return.
            if (call != null) {
                if (!call.isCanceled()) {
                    call.cancel();
                    return;
                }
                return;
            }

        }
    }
}
