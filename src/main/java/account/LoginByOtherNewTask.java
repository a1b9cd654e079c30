/*
 * Runs once an app token is available, then signs and sends the newer third-party login request
 * and hands the reply to LoginByOtherNewCallback. The optional fields bindDataCode, mobile,
 * verifyCode and unionid become empty strings in the signature. Country code 0086 is added only
 * when a mobile is present. The sign, deviceID and source are written into the caller's map, while
 * the form that is actually sent carries URL-encoded faceUrl and nickName.
 */
package account;

import api.ApiFactory;
import api.ApiService;
import app.webview.RequestParams;
import callback.ResultCallback;
import com.galvovex.sbxiangxinews.util.StringUtils;
import crypto.SignUtils;

import java.net.URLEncoder;
import java.util.HashMap;

class LoginByOtherNewTask implements ResultCallback<String> {
    final AccountService service;
    final ResultCallback callback;
    final HashMap params;

    LoginByOtherNewTask(AccountService service, ResultCallback callback, HashMap params) {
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

            String bindDataCode = (String) params.get("bindDataCode");
            String mobile = (String) params.get("mobile");
            String verifyCode = (String) params.get("verifyCode");
            // Example: with an empty mobile, both mobile and countryCode add nothing to the
            // signature. With a mobile, "0086" follows it in the signature and is also put into
            // params.
            String countryCode = "0086";
            if (StringUtils.isEmpty(bindDataCode)) {
                bindDataCode = "";
            }
            if (StringUtils.isEmpty(mobile)) {
                mobile = "";
                countryCode = "";
            } else {
                params.put("countryCode", "0086");
            }
            if (StringUtils.isEmpty(verifyCode)) {
                verifyCode = "";
            }

            String strUnionid = "";
            if (!StringUtils.isEmpty((String) params.get("unionid"))) {
                strUnionid = (String) params.get("unionid");
            }
            // The order of this concatenation defines the signature, so reordering changes the
            // sign. Absent values such as a missing code are added as the text "null", and
            // nickName is signed raw.
            String signStr = SignUtils.encrypt(StringUtils.buildSignKey(domainUrl, "/api/loginByOtherNewDy"),
                    headers.get("tenant")
                            + nonce
                            + headers.get("timeStamp")
                            + headers.get("version")
                            + headers.get("appVersion")
                            + headers.get("resVersion")
                            + params.get("code")
                            + strUnionid
                            + params.get("uType")
                            + params.get("nickName")
                            + mobile
                            + countryCode
                            + verifyCode
                            + bindDataCode
                            + headers.get("deviceID")
                            + headers.get("source"));
            // These keys are added to the caller's map after signing, so a retry overwrites them
            // with fresh values.
            params.put("deviceID", headers.get("deviceID"));
            params.put("source", headers.get("source"));
            params.put("sign", signStr);

            // The encoded values go into a copy, so a retry with params encodes the raw ones again.
            HashMap form = new HashMap(params);
            //进行encode转换
            String face = (String) params.get("faceUrl");
            // URLEncoder.encode throws NullPointerException on a missing faceUrl or nickName; the
            // catch below turns that into onError("").
            form.put("faceUrl", URLEncoder.encode(face, "utf-8"));
            String name = (String) params.get("nickName");
            form.put("nickName", URLEncoder.encode(name, "utf-8"));

            // Recreated before each send, replacing the shared static proxy.
            AccountService.api = ApiFactory.create(ApiService.class);
            String wToken = StringUtils.buildUrl(null, form);
            AccountService.api.sendRequest(wToken,
                    ApiEndpoints.getInstance().getLoginByOtherNewUrl(), form, (String) headers.get("tenant"), domainUrl, (String) headers.get("timeStamp"), nonce, (String) headers.get("version"), (String) headers.get("UserAgent")
            ).enqueue(new LoginByOtherNewCallback(this, nonce, deviceID, headers));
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
