/*
 * Each attempt first fetches an app token. It then builds a form from the caller's fields plus
 * uid, deviceID, source and a signature, posts it, and decrypts the reply with that same attempt's
 * nonce and deviceID. The retry count travels as an argument rather than as a field, so
 * overlapping changes do not share it.
 */
package account;

import api.ApiFactory;
import api.ApiService;
import app.net.RequestManager;
import app.webview.RequestParams;
import cache.CacheManager;
import callback.ResultCallback;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;
import crypto.SignUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the user's info (nickname, password, ...) on the server: the caller's fields are signed
 * and posted with the app token. The callback gets the decrypted reply text, on success and on a
 * refused change alike (onError), or onError("") when no reply could be read. A token-invalid
 * reply drops the cached token and sends the change again, at most three times.
 */
public class ModifyInfoApi {
    /**
     * Used with its slash to build the signing key, and without it (substring(1)) as the relative
     * URL of the post.
     */
    static final String PATH = "/api/modifyUserInfoDy";
    private static final ModifyInfoApi instance = new ModifyInfoApi();

    public static ModifyInfoApi getInstance() {
        return instance;
    }

    /**
     * onStart is called once per change; retries call send directly, so the caller never sees a
     * second start.
     */
    public void modifyInfo(HashMap params, ResultCallback callback) {
        callback.onStart();
        send(params, callback, 0);
    }

    /**
     * retry counts the attempts that followed a token-invalid reply. Attempts with retry 0, 1, 2
     * and 3 can all be sent, and only the one at 3 cannot resend, so a change makes at most four
     * posts.
     */
    private void send(HashMap<String, String> params, ResultCallback callback, int retry) {
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                // The nonce, timestamp and deviceID are read once per attempt. This keeps the
                // signature, the headers and the decryption of the reply on the same values.
                HashMap<String, String> headers = RequestParams.getCommonParams();
                String nonce = headers.get("nonce");
                String deviceID = headers.get("deviceID");
                // A uid among the caller's fields wins over the one from the common params. It is
                // written back into the form, so the form and the signed text carry the same uid.
                String uid = params.containsKey("uid") ? params.get("uid") : headers.get("uid");
                // A copy, so the caller's map is never changed and a resend starts again from the
                // caller's own fields.
                HashMap<String, String> form = new HashMap<>(params);
                form.put("uid", uid);
                form.put("deviceID", deviceID);
                form.put("source", headers.get("source"));
                try {
                    // The signed text is tenant, nonce, timestamp, version, appVersion,
                    // resVersion, uid, deviceID and source joined in that order with no
                    // separators. The key comes from the token and PATH.
                    form.put("sign", SignUtils.sign(StringUtils.buildSignKey(token, PATH), headers.get("tenant") + nonce + headers.get("timeStamp")
                            + headers.get("version") + headers.get("appVersion") + headers.get("resVersion") + uid + deviceID + headers.get("source")));
                } catch (GeneralSecurityException e) {
                    // A signing failure ends the change with an empty message and nothing is
                    // posted.
                    callback.onError("");
                    return;
                }
                ApiFactory.create(ApiService.class).sendRequest(StringUtils.buildUrl(null, form), PATH.substring(1), form, headers.get("tenant"), token,
                        headers.get("timeStamp"), nonce, headers.get("version"), headers.get("UserAgent")).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A reply without a body gives a null text. new JSONObject rejects it, and
                        // the catch below turns that into onError("").
                        String result = response.body() == null ? null : StringUtils.decrypt(nonce, deviceID, response.body());
                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                        } catch (Exception e) {
                            callback.onError("");
                            return;
                        }
                        // The order of checks means a success never retries, and a token-invalid
                        // msg is only retried while retry is below 3; any other refusal goes
                        // straight to onError with the reply text.
                        if (json.optBoolean("success")) {
                            callback.onSuccess(result);
                        } else if (RequestParams.isTokenInvalid(json.optString("msg")) && retry < 3) {
                            // The cached app_token is removed before the resend, so the next
                            // attempt starts its fetchAppToken without that entry.
                            CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                            send(params, callback, retry + 1);
                        } else {
                            callback.onError(result);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A transport failure is not retried, whatever the value of retry.
                        callback.onError("");
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // With no token, nothing is posted and the caller gets an empty message.
                callback.onError("");
            }
        });
    }
}
