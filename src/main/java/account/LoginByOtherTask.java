/*
 * Runs once an app token is available, then signs and sends the original third-party login request
 * and hands the reply to LoginByOtherCallback. The signature joins common header values with code,
 * uType and nickName. unionid is not signed, and it is dropped from the sent form unless WeChat
 * auth is enabled. Sign, deviceID and source are added to the caller's map, and faceUrl and
 * nickName are URL-encoded for sending.
 */
package account;

import api.ApiFactory;
import api.ApiService;
import app.presenter.WxThirdAuth;
import app.webview.RequestParams;
import callback.ResultCallback;
import com.galvovex.sbxiangxinews.util.StringUtils;
import crypto.SignUtils;

import java.net.URLEncoder;
import java.util.HashMap;

class LoginByOtherTask implements ResultCallback<String> {
    final AccountService service;
    final ResultCallback callback;
    final HashMap params;

    LoginByOtherTask(AccountService service, ResultCallback callback, HashMap params) {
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
            // Concatenation order fixes the signature. nickName is signed raw even though it is
            // sent encoded, and an absent value contributes the text "null".
            String signStr = SignUtils.encrypt(StringUtils.buildSignKey(domainUrl, "/api/loginByOtherDy"),
                    headers.get("tenant")
                            + nonce
                            + headers.get("timeStamp")
                            + headers.get("version")
                            + headers.get("appVersion")
                            + headers.get("resVersion")
                            + params.get("code")
                            + params.get("uType")
                            + params.get("nickName")
                            + headers.get("deviceID")
                            + headers.get("source"));
            // Added after signing, so these values are not part of the signed text.
            params.put("deviceID", headers.get("deviceID"));
            params.put("source", headers.get("source"));
            params.put("sign", signStr);


            // The encoded values go into a copy, so a retry with params encodes the raw ones again.
            HashMap form = new HashMap(params);
            //进行encode转换
            String face = (String) params.get("faceUrl");
            // A missing faceUrl or nickName makes URLEncoder.encode throw, which the catch reports
            // as onError("").
            form.put("faceUrl", URLEncoder.encode(face, "utf-8"));
            String name = (String) params.get("nickName");
            form.put("nickName", URLEncoder.encode(name, "utf-8"));

            // Only the copy loses unionid, so params keeps it for a retry.
            if (!WxThirdAuth.getInstance().isWechatAuthEnabled()) {
                form.remove("unionid");
            }

            // Replaces the shared static proxy before every send.
            AccountService.api = ApiFactory.create(ApiService.class);
            String wToken = StringUtils.buildUrl(null, form);
            AccountService.api.sendRequest(wToken,
                    ApiEndpoints.getInstance().getLoginByOtherUrl(), form, (String) headers.get("tenant"), domainUrl, (String) headers.get("timeStamp"), nonce, (String) headers.get("version"), (String) headers.get("UserAgent")
            ).enqueue(new LoginByOtherCallback(this, nonce, deviceID, headers));
        } catch (Exception e) {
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
