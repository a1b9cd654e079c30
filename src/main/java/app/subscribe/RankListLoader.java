/*
 * Builds and sends the signed rank-list request once RequestManager's fetchAppToken reports back
 * with a string result. It reads one set of common parameters and signs them with a key built from
 * that result and the rank-list path. The Call is stored on the presenter so cancelRequests can
 * stop it, and a RankListCallback is queued to decrypt the reply.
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

class RankListLoader  implements ResultCallback<String> {
    final RankingPresenter presenter;
    final String phaseId;
    final String rankKey;

    RankListLoader(RankingPresenter presenter, String phaseId, String rankKey) {
        this.presenter = presenter;
        this.phaseId = phaseId;
        this.rankKey = rankKey;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String result) {
        // Nonce, timestamp and device id are read once here, so the signature, the headers and the
        // later decryption all use the same values.
        HashMap<String, String> requestParams = RequestParams.getCommonParams();
        String tenant = requestParams.get("tenant");
        String nonce = requestParams.get("nonce");
        String timeStamp = requestParams.get("timeStamp");
        String deviceId = requestParams.get("deviceID");
        String resVersion = requestParams.get("resVersion");
        // 生成需要上传的sign
        String sign = null;
        try {
            // The signed fields run tenant, nonce, timeStamp, version, appVersion, resVersion,
            // phaseId, rankKey, uid, deviceID and source. On GeneralSecurityException, sign stays
            // null and the request is still sent.
            sign = SignUtils.sign(StringUtils.buildSignKey(result, "/subscribe/getSubRankList"),
                    tenant + nonce + timeStamp + requestParams.get("version") + requestParams.get("appVersion") + resVersion
                            + phaseId + rankKey + requestParams.get("uid") + requestParams.get("deviceID") + requestParams.get("source"));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // 得到请求连接
        String url = RequestParams.buildRankListUrl(requestParams.get("sid"), rankKey, phaseId, requestParams.get("uid"), requestParams.get("deviceID"), requestParams.get("source"), sign);
        ApiService apiService = ApiFactory.create(ApiService.class);

        presenter.listCall = apiService.get(StringUtils.buildUrl(url, null), url, tenant, result, timeStamp, nonce, requestParams.get("version"), requestParams.get("UserAgent"));
        presenter.listCall.enqueue(new RankListCallback(this, nonce, deviceId));
    }

    @Override
    public void onError(String error) {
        if (presenter.view != null) {
            presenter.view.showRankList(null);
        }
    }
}
