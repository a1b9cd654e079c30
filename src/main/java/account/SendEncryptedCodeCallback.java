/*
 * Handles the reply to the SMS code request sent by SendEncryptedCodeTask and reports it through
 * AuthResultCallback. A decrypted reply is a success when its success flag is true or when it
 * lacks success or msg. A failure passes on the server's msg object, or an empty message when the
 * text cannot be parsed. On an invalid token the retry goes through sendVerifyCode, so the next
 * attempt is built by SendCodeTask and answered by SendCodeCallback.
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

class SendEncryptedCodeCallback implements Callback {
    final SendEncryptedCodeTask task;
    final String nonce;
    final String deviceId;
    /**
     * The string the task received as domainUrl; transport errors and non-2xx responses parse it
     * for msg.
     */
    final String domainUrl;

    SendEncryptedCodeCallback(SendEncryptedCodeTask task, String nonce, String deviceId, String domainUrl) {
        this.task = task;
        this.nonce = nonce;
        this.deviceId = deviceId;
        this.domainUrl = domainUrl;
    }

    /**
     * Reads msg from the domain URL. A JSONException here reports an empty failure.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        if (null != task.callback) {
            try {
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

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            String result = response.body().toString();

            // A blank body is handed to JSONObject as it is; a parse error reports an empty
            // failure.
            if (StringUtils.isBlank(result)) {
                // Several branches here call task.callback without a null check, so this path
                // needs a non-null callback.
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
                return;
            }
            try {
                // Decrypts with the nonce and deviceID signed into the request. If this throws,
                // the catch parses the still-raw body for msg.
                result = StringUtils.decrypt(nonce, deviceId, result);
                JSONObject informationJson = new JSONObject(result);

                if (informationJson.has("success") && informationJson.has("msg")) {

                    if (!informationJson.optBoolean("success")) {
                        String errorMsg = informationJson.optString("msg");
                        // This branch neither checks nor raises retryCount, and it calls
                        // sendVerifyCode instead of sendEncryptedVerifyCode. The limit of three
                        // applies only from the next reply on, inside SendCodeCallback.
                        if (RequestParams.isTokenInvalid(errorMsg)) {
                            task.service.localStore.remove("app_token");
                            //token失效处理
                            task.service.sendVerifyCode(task.params, task.callback);
                        } else {
                            // The envelope check has already shown that msg exists, so this passes
                            // the msg object itself.
                            if (informationJson.has("msg")) {
                                task.callback.onFailure(false, informationJson.get("msg"));
                            } else {
                                task.callback.onFailure(false, "");
                            }
                        }
                    } else {
                        task.callback.onSuccess(true, result);
                    }
                } else {
                    if (null != task.callback) {
                        task.callback.onSuccess(true, result);
                        Logger.d("MemberCenterMsg:", "result is successful!");
                    }
                }
            } catch (Exception e) {
                try {
                    // result is the raw body when decryption threw, or the decrypted text when
                    // JSON parsing or a callback threw.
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
                e.printStackTrace();
            }
        } else {
            // On a null or non-2xx response, msg comes from the domain URL. A parse error
            // reports "".
            try {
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
        }
    }
}
