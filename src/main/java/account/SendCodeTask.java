/*
 * Runs once an app token is available, then encrypts the mobile when it passes the mobile check,
 * signs and sends the SMS code request, and hands the reply to SendCodeCallback together with
 * domainUrl. The encrypted mobile replaces the plain one in the caller's map. Sign, deviceID and
 * source are added to the same map.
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

class SendCodeTask implements ResultCallback<String> {
    final AccountService service;
    final AuthResultCallback callback;
    final HashMap params;

    SendCodeTask(AccountService service, AuthResultCallback callback, HashMap params) {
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
            String mobile = (String) params.get("mobile");
            // There is no emptiness check here, unlike in AccountService; whatever isMobile
            // rejects is signed and sent unchanged.
            if (StringUtils.isMobile(mobile)) {
                mobile = SignUtils.encrypt("CIPHER_KEY_PLACEHOLDER", mobile);
                params.put("mobile", mobile);
            }
            String nonce = (String) headers.get("nonce");
            String deviceID = (String) headers.get("deviceID");
            // The mobile appears twice, before and after appName. The order of these values
            // defines the signature, and an absent appName adds the text "null".
            String signStr = headers.get("tenant") + nonce
                    + headers.get("timeStamp")
                    + headers.get("version")
                    + headers.get("appVersion")
                    + headers.get("resVersion")
                    + mobile
                    + params.get("appName")
                    + mobile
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
            ).enqueue(new SendCodeCallback(this, nonce, deviceID, domainUrl));
        } catch (GeneralSecurityException e) {
            // Only GeneralSecurityException is caught, whether it comes from encrypting the mobile
            // or from signing, and it ends in onFailure(false, "").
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
