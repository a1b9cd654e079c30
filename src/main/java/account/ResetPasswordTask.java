/*
 * Runs once an app token is available, then signs and sends the password reset request and passes
 * the reply to ResetPasswordCallback. AccountService.resetPassword does not encrypt the mobile, so
 * the mobile is signed and sent exactly as the caller supplied it. Sign, deviceID and source are
 * written into the caller's map, which a token retry reuses and signs again.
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

class ResetPasswordTask implements ResultCallback<String> {
    final AccountService service;
    final AuthResultCallback callback;
    final HashMap params;

    ResetPasswordTask(AccountService service, AuthResultCallback callback, HashMap params) {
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
            // For a reset this is the second onStart, after the one AccountService.resetPassword
            // makes.
            callback.onStart();
        }
        HashMap headers = RequestParams.getCommonParams();

        try {
            String nonce = (String) headers.get("nonce");
            String deviceID = (String) headers.get("deviceID");
            // The joined order defines the signature; an absent field such as countryCode adds the
            // text "null".
            String sign = SignUtils.encrypt(StringUtils.buildSignKey(domainUrl, "/api/forgetPasswordDy"),
                    headers.get("tenant")
                            + nonce
                            + headers.get("timeStamp")
                            + headers.get("version")
                            + headers.get("appVersion")
                            + headers.get("resVersion")
                            + params.get("mobile")
                            + params.get("password")
                            + params.get("encryptMode")
                            + params.get("countryCode")
                            + params.get("verifyCode")
                            + headers.get("deviceID")
                            + headers.get("source"));
            params.put("deviceID", headers.get("deviceID"));
            params.put("source", headers.get("source"));
            params.put("sign", sign);

            // Replaces the shared static proxy before sending.
            AccountService.api = ApiFactory.create(ApiService.class);
            String wToken = StringUtils.buildUrl(null, params);
            // No header map goes to the callback, because the reset reply has no signStr to
            // decrypt.
            AccountService.api.sendRequest(wToken, ApiEndpoints.getInstance().getForgetPasswordUrl(), params, (String) headers.get("tenant"), domainUrl, (String) headers.get("timeStamp"), nonce, (String) headers.get("version"), (String) headers.get("UserAgent")
            ).enqueue(new ResetPasswordCallback(this, nonce, deviceID));
        } catch (GeneralSecurityException e) {
            // Only GeneralSecurityException is caught, and it ends in onFailure(false, "").
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(false, "");
            }
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        if (null != callback) {
            callback.onFailure(false, errorMsg);
        }
    }
}
