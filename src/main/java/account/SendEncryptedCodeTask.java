/*
 * Runs once an app token is available, then signs and sends the SMS code request and hands the
 * reply to SendEncryptedCodeCallback with domainUrl. AccountService.sendEncryptedVerifyCode has
 * already encrypted the mobile. Unlike SendCodeTask, this task encrypts nothing itself, so the
 * mobile is signed exactly as found in the caller's map. Sign, deviceID and source are added to
 * that map before sending.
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

class SendEncryptedCodeTask implements ResultCallback<String> {
    final AccountService service;
    final AuthResultCallback callback;
    final HashMap params;

    SendEncryptedCodeTask(AccountService service, AuthResultCallback callback, HashMap params) {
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
            // onStart fires only when this task runs, not when sendEncryptedVerifyCode is called.
            callback.onStart();
        }
        HashMap headers = RequestParams.getCommonParams();

        try {
            String nonce = (String) headers.get("nonce");
            String deviceID = (String) headers.get("deviceID");
            // The signature order puts mobile on both sides of appName; any absent value, for
            // example a missing appName, adds the text "null".
            String signStr = headers.get("tenant") + nonce
                    + headers.get("timeStamp")
                    + headers.get("version")
                    + headers.get("appVersion")
                    + headers.get("resVersion")
                    + params.get("mobile")
                    + params.get("appName")
                    + params.get("mobile")
                    + headers.get("deviceID")
                    + headers.get("source");
            signStr = SignUtils.encrypt(StringUtils.buildSignKey(domainUrl, "/api/sendSMSVerifyCode"),
                    signStr);
            params.put("deviceID", headers.get("deviceID"));
            params.put("source", headers.get("source"));
            params.put("sign", signStr);

            // Replaces the shared static proxy before sending.
            AccountService.api = ApiFactory.create(ApiService.class);
            String wToken = StringUtils.buildUrl(null, params);
            AccountService.api.sendRequest(wToken,
                    ApiEndpoints.getInstance().getSendSmsUrl(), params, (String) headers.get("tenant"), domainUrl, (String) headers.get("timeStamp"), nonce, (String) headers.get("version"), (String) headers.get("UserAgent")
            ).enqueue(new SendEncryptedCodeCallback(this, nonce, deviceID, domainUrl));
        } catch (GeneralSecurityException e) {
            // Only GeneralSecurityException from signing is caught, and it ends in
            // onFailure(false, "").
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
