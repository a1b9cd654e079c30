/*
 * Runs the details fetch for one politics id once RequestManager hands back a domain. It reads the
 * common parameters, signs them with the id, starts the getPoliticsData call and leaves the reply
 * to DetailsResponseCallback. The call is stored in presenter.infoCall so that cancelAll can stop
 * it.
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

class DetailsRequest implements ResultCallback<String> {
    final PoliticalPresenter presenter;
    /**
     * This id is signed and sent, and DetailsResponseCallback reads it back to reissue loadDetails
     * after a token expiry.
     */
    final String politicsId;
    DetailsRequest(PoliticalPresenter presenter, String politicsId) {
        this.presenter=presenter;
        this.politicsId=politicsId;
    }

    @Override
    public void onCache(String object) {
    }

    @Override
    public void onSuccess(final String domain) {
        HashMap<String, String> params = RequestParams.getCommonParams();
        // nonce and deviceID are handed to the callback because the reply is decrypted with the
        // same values this request sent.
        final String nonce = params.get("nonce");
        final String deviceID = params.get("deviceID");

        String resVersion = params.get("resVersion");
        String sign=null;
        try {
            // The key is built from the domain and the endpoint path. The text joins the fields in
            // this fixed order, with politicsId between resVersion and deviceID. If signing
            // throws, sign stays null and is passed on as is.
            sign= SignUtils.sign(StringUtils.buildSignKey(domain, "/politics/getPoliticsInfo"),
                    params.get("tenant") + nonce + params.get("timeStamp") + params.get("version") + params.get("appVersion")+resVersion + politicsId + params.get("deviceID") + params.get("source"));
        }catch (GeneralSecurityException e){
            e.printStackTrace();
        }
        String infoParams = RequestParams.buildDetailsParams(params.get("sid"), politicsId, params.get("deviceID"), params.get("source"),sign);
        ApiService easyDemoService = ApiFactory.create(ApiService.class);
        String key = StringUtils.buildUrl(infoParams, null);
        presenter.infoCall = easyDemoService.getPoliticsData(key, infoParams, params.get("tenant"),
                domain, params.get("timeStamp"), params.get("nonce"), params.get("version"),
                params.get("UserAgent"));

        presenter.infoCall.enqueue(new DetailsResponseCallback(this, nonce, deviceID));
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
