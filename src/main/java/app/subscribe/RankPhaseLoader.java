/*
 * Sends the signed rank-phase request once fetchAppToken delivers its string result. The Call is
 * stored on the presenter as phaseCall so cancelRequests can stop it. The nonce and device id read
 * here go into the request and also to RankPhaseCallback, which needs them to decrypt the reply.
 */
package app.subscribe;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import api.ApiFactory;
import api.ApiService;
import callback.ResultCallback;
import crypto.SignUtils;

class RankPhaseLoader implements ResultCallback<String> {
    final RankingPresenter presenter;
    final String rankKey;

    RankPhaseLoader(RankingPresenter presenter, String rankKey) {
        this.presenter = presenter;
        this.rankKey = rankKey;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        HashMap<String, String> requestParams = RequestParams.getCommonParams();
        String tenant = requestParams.get("tenant");
        String nonce = requestParams.get("nonce");
        String deviceId = requestParams.get("deviceID");
        String timeStamp = requestParams.get("timeStamp");
        String resVersion = requestParams.get("resVersion");
        String sign = null;
        try {
            // The signed fields run tenant, nonce, timeStamp, version, appVersion, resVersion,
            // uid, a literal "0", deviceID and source. rankKey goes into the URL but not into this
            // string. On GeneralSecurityException, sign stays null and the request still goes out.
            sign = SignUtils.sign(StringUtils.buildSignKey(result, "/subscribe/getSubRankPhaseList"),
                    tenant + nonce + timeStamp + requestParams.get("version") + requestParams.get("appVersion") + resVersion
                            + requestParams.get("uid") + "0" + requestParams.get("deviceID") + requestParams.get("source"));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // The same literal "0" that was signed is passed to buildRankPhaseListUrl.
        String url = RequestParams.buildRankPhaseListUrl(requestParams.get("sid"), requestParams.get("uid"), "0", rankKey, requestParams.get("deviceID"), requestParams.get("source"), sign);
        ApiService apiService = ApiFactory.create(ApiService.class);
        presenter.phaseCall = apiService.get(StringUtils.buildUrl(url, null), url, tenant, result, timeStamp, nonce, requestParams.get("version"), requestParams.get("UserAgent"));
        presenter.phaseCall.enqueue(new RankPhaseCallback(this, nonce, deviceId));
    }

    @Override
    public void onError(String error) {

    }
}
