/*
 * Builds and sends the signed logout request once the resolved base URL arrives through onSuccess.
 * Common request parameters supply the nonce, device ID, tenant, timestamp and version fields.
 * These are joined in a fixed order and signed with a key derived from the URL and the logout
 * path. The request is then enqueued with a LogoutCallback that carries the nonce and device ID
 * needed to decrypt the reply.
 */
package com.galvovex.sbxiangxinews.home.ui;

import com.galvovex.sbxiangxinews.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import api.ApiFactory;
import api.ApiService;
import callback.ResultCallback;
import app.webview.RequestParams;
import crypto.SignUtils;

class LogoutTask implements ResultCallback<String> {
    final HomeActivity activity;
    /**
     * The reason is passed on to LogoutCallback, which uses it to decide on the toast and passes
     * it to loginOutMethod.
     */
    final String reason;

    LogoutTask(HomeActivity homeActivity, String reason) {
        this.activity = homeActivity;
        this.reason = reason;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String realUrl) {
        HashMap<String, String> header = RequestParams.getCommonParams();
        try {
            String nonce = header.get("nonce");
            String deviceID = header.get("deviceID");
            String tenant = header.get("tenant");
            // The key depends on both the received URL and the fixed logout path.
            String signKey = StringUtils.buildSignKey(realUrl, "/api/logout");
            StringBuilder signData = new StringBuilder();
            String timeStamp = header.get("timeStamp");
            String version = header.get("version");
            String appVersion = header.get("appVersion");
            String resVersion = header.get("resVersion");
            String signDeviceID = header.get("deviceID");
            String source = header.get("source");
            // The signed string is tenant, nonce, timeStamp, version, appVersion, resVersion,
            // deviceID, source in that order; any change of order changes the signature. A missing
            // header value is appended as the text null.
            signData.append(tenant);
            signData.append(nonce);
            signData.append(timeStamp);
            signData.append(version);
            signData.append(appVersion);
            signData.append(resVersion);
            signData.append(signDeviceID);
            signData.append(source);
            String sign = SignUtils.sign(signKey, signData.toString());
            ApiService apiService = ApiFactory.create(ApiService.class);
            String userAgent = header.get("UserAgent");
            HashMap<String, String> map = new HashMap<>();
            map.put("sid", header.get("sid"));
            map.put("deviceID", header.get("deviceID"));
            map.put("source", header.get("source"));
            map.put("sign", sign);

            // The same map goes to buildUrl and to logout as the query map, and the timestamp and
            // nonce passed here are the ones that were signed.
            apiService.logout(StringUtils.buildUrl(null, map), RequestParams.logoutUrl(), map, tenant, realUrl, header.get("timeStamp"), nonce, header.get("version"), userAgent).enqueue(new LogoutCallback(this, nonce, deviceID));
            return;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onFailure(String expMsg) {
    }
}
