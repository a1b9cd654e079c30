/*
 * Starts the stats fetch for one politics id once a domain is available. It signs the common
 * parameters with the id and uid, calls getPoliticalStat with the uid as an extra argument, and
 * stores the call in presenter.statCall. The reply goes to StatResponseCallback with the nonce and
 * deviceID needed to decrypt it.
 */
package app.politics;

import app.webview.RequestParams;

import callback.ResultCallback;

import com.galvovex.sbxiangxinews.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import api.ApiFactory;
import api.ApiService;

import crypto.SignUtils;

class StatRequest implements ResultCallback<String> {
    final PoliticalPresenter presenter;
    /**
     * This id is signed and sent, and StatResponseCallback reuses it to reissue loadStat after a
     * token expiry.
     */
    final String politicsId;
    StatRequest(PoliticalPresenter presenter, String politicsId) {
        this.presenter=presenter;
        this.politicsId=politicsId;
    }

    @Override
    public void onCache(String object) {
    }

    @Override
    public void onSuccess(final String domain) {
        HashMap<String, String> params = RequestParams.getCommonParams();
        final String nonce = params.get("nonce");
        final String deviceID = params.get("deviceID");

        String resVersion = params.get("resVersion");
        String sign=null;
        try {
            // Unlike the details signature, uid comes between deviceID and source in the signed
            // text.
            sign= SignUtils.sign(StringUtils.buildSignKey(domain, "/politics/getPoliticalStatDy"),
                    params.get("tenant") + nonce + params.get("timeStamp") + params.get("version") + params.get("appVersion")+resVersion + politicsId + params.get("deviceID") + params.get("uid") + params.get("source"));
        }catch (GeneralSecurityException e){
            e.printStackTrace();
        }

        String infoParams = RequestParams.buildStatParams(params.get("sid"), politicsId, params.get("deviceID"),params.get("uid"),params.get("source"),sign);

        ApiService easyDemoService = ApiFactory.create(ApiService.class);
        String key = StringUtils.buildUrl(infoParams, null);
        // The uid is passed to the call itself as well as inside infoParams.
        presenter.statCall = easyDemoService.getPoliticalStat(key, infoParams, params.get("tenant"),
                domain, params.get("timeStamp"),params.get("nonce"),params.get("uid"),params.get("version"),
                params.get("UserAgent"));

        presenter.statCall.enqueue(new StatResponseCallback(this, nonce, deviceID));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String error) {
        if (presenter.view != null) {
            presenter.view.showError("");
            presenter.view.hideLoading();
        }
    }
}
