/*
 * Runs once an app token is available, then signs and sends the registration request and passes
 * the reply to RegisterCallback. The signature joins common header values with mobile, nickName,
 * password, encryptMode and verifyCode from the caller's map. AccountService.register has already
 * encrypted that mobile when it passed the mobile check. Sign, deviceID and source are then
 * written into the same map, which is also the one a retry reuses.
 */
package account;

import api.ApiFactory;
import api.ApiService;
import app.webview.RequestParams;
import callback.AuthResultCallback;
import callback.ResultCallback;
import com.galvovex.sbxiangxinews.util.StringUtils;
import crypto.SignUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

class RegisterTask implements ResultCallback<String> {
    final AccountService service;
    final AuthResultCallback callback;
    final HashMap params;

    RegisterTask(AccountService service, AuthResultCallback callback, HashMap params) {
        this.service = service;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String domainUrl) {
        if (null != callback) {
            callback.onStart();
        }
        HashMap headers = RequestParams.getCommonParams();

        try {
            String nonce = (String) headers.get("nonce");
            String deviceID = (String) headers.get("deviceID");
            // The order of the joined values defines the signature. Any absent field, such as
            // encryptMode when the caller left it out, adds the text "null".
            String sign = SignUtils.encrypt(StringUtils.buildSignKey(domainUrl, "/api/registerDy"),
                    headers.get("tenant") + nonce + headers.get("timeStamp") + headers.get("version")
                            + headers.get("appVersion")
                            + headers.get("resVersion")
                            + params.get("mobile") + params.get("nickName") + params.get("password")
                            + params.get("encryptMode")
                            + params.get("verifyCode")
                            + headers.get("deviceID")
                            + headers.get("source")
            );
            params.put("deviceID", headers.get("deviceID"));
            params.put("source", headers.get("source"));
            params.put("sign", sign);

            // Replaces the shared static proxy before sending.
            AccountService.api = ApiFactory.create(ApiService.class);
            String wToken = StringUtils.buildUrl(null, params);
            AccountService.api.sendRequest(wToken,
                    ApiEndpoints.getInstance().getRegisterUrl(), params, (String) headers.get("tenant"), domainUrl, (String) headers.get("timeStamp"), nonce, (String) headers.get("version"), (String) headers.get("UserAgent")
            ).enqueue(new RegisterCallback(this, nonce, deviceID, headers));
        } catch (GeneralSecurityException e) {
            // Only GeneralSecurityException is caught, and it ends with onFailure(false, "").
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(false, "");
            }
        }
    }

    /**
     * A failure reported to this task reaches the caller as onFailure with false and the given
     * message.
     */
    @Override
    public void onFailure(String errorMsg) {
        if (null != callback) {
            callback.onFailure(false, errorMsg);
        }
    }
}
