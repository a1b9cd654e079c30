/*
 * Runs once an app token is available, then signs and sends the mobile-and-password login and
 * passes the reply to LoginCallback. It marks the request with encryptMode 1 and builds the
 * signature from common header values, the mobile and the password. The mobile has already been
 * encrypted by AccountService.login when it passed the mobile check. Sign, deviceID and source are
 * written into the caller's map before it is sent.
 */
package account;

import api.ApiFactory;
import api.ApiService;
import app.webview.ApiEnv;
import app.webview.RequestParams;
import callback.ResultCallback;
import com.galvovex.sbxiangxinews.util.StringUtils;
import crypto.SignUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

class LoginTask implements ResultCallback<String> {
    final AccountService service;
    final ResultCallback callback;
    final HashMap params;

    LoginTask(AccountService service, ResultCallback callback, HashMap params) {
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
            // Put in place before signing. The signature below uses the literal "1" in the same
            // position, so the two must stay equal.
            params.put("encryptMode", "1");
            String nonce = (String) headers.get("nonce");
            String deviceID = (String) headers.get("deviceID");
            // Concatenation order defines the signature; a missing password adds the text "null".
            String signStr = SignUtils.encrypt(StringUtils.buildSignKey(domainUrl, "/api/loginDy"),
                    headers.get("tenant")
                            + nonce
                            + headers.get("timeStamp")
                            + headers.get("version")
                            + headers.get("appVersion")
                            + headers.get("resVersion")
                            + params.get("mobile")
                            + params.get("password")
                            + "1"
                            + headers.get("deviceID")
                            + headers.get("source"));
            params.put("deviceID", headers.get("deviceID"));
            params.put("source", headers.get("source"));
            params.put("sign", signStr);

            // Replaces the shared static proxy. The user agent here comes from ApiEnv rather than
            // from the header map.
            AccountService.api = ApiFactory.create(ApiService.class);
            String wToken = StringUtils.buildUrl(null, params);
            AccountService.api.sendRequest(wToken, ApiEndpoints.getInstance().getLoginUrl(), params, (String) headers.get("tenant"), domainUrl, (String) headers.get("timeStamp"), nonce, (String) headers.get("version"), ApiEnv.getUserAgent()
            ).enqueue(new LoginCallback(this, nonce, deviceID, headers));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onError("");
            }
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        if (null != callback) {
            callback.onError(errorMsg);
        }
    }
}
