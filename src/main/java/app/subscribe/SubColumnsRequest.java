/*
 * Runs once fetchAppToken returns a string result. It signs the sub-columns query, builds the URL
 * through the presenter and sends the request, leaving the reply to SubColumnsCallback. onError is
 * the failure exit for both this fetch and the callback, and it gives the view an empty string.
 */
package app.subscribe;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import api.ApiFactory;
import api.ApiService;
import callback.ResultCallback;
import logging.Logger;
import crypto.SignUtils;

import retrofit2.Call;

class SubColumnsRequest implements ResultCallback<String> {
    final SubColumnsPresenter presenter;
    final String uid;
    final String columnId;

    SubColumnsRequest(SubColumnsPresenter presenter, String uid, String columnId) {
        this.presenter = presenter;
        this.uid = uid;
        this.columnId = columnId;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        HashMap<String, String> requestParams = RequestParams.getCommonParams();
        try {
            String nonce = requestParams.get("nonce");
            String deviceID = requestParams.get("deviceID");
            String resVersion = requestParams.get("resVersion");
            // userSubscribe is "1" only when the config's getUserSubscribeEnable returns 1, and
            // "0" otherwise. The same value is signed and put in the URL.
            String userSubscribe = "0";
            if (ReaderApplication.getInstace().configresponse.getUserSubscribeEnable() == 1) {
                userSubscribe = "1";
            }
            // The signed fields run tenant, nonce, timeStamp, version, appVersion, resVersion,
            // uid, columnId, userSubscribe, deviceID and source. The key is built from the result
            // and the sub-columns path.
            String sign = SignUtils.sign(StringUtils.buildSignKey(result, "/subscribe/getSubColumnsDy"), requestParams.get("tenant")
                    + nonce + requestParams.get("timeStamp") + requestParams.get("version") + requestParams.get("appVersion")
                    + resVersion + requestParams.get("uid") + columnId + userSubscribe + requestParams.get("deviceID") + requestParams.get("source"));
            ApiService publicApi = ApiFactory.create(ApiService.class);
            // The query takes uid from the common parameters. The uid field only travels back to
            // loadSubColumns on a token reload.
            String url = presenter.buildSubColumnsUrl(columnId, requestParams.get("uid"), requestParams.get("deviceID"), userSubscribe, requestParams.get("source"), sign);
            Call call = publicApi.get(StringUtils.buildUrl(url, null), url, requestParams.get("tenant"), result, requestParams.get("timeStamp"), nonce, requestParams.get("version"), requestParams.get("UserAgent"));
            call.enqueue(new SubColumnsCallback(this, nonce, deviceID));
        } catch (GeneralSecurityException e) {
            // If signing fails, nothing is sent and the view is not told.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        if (presenter.view != null) {
            Logger.info("======SubMorePresenterImlK.getSubColumnsData.false==", "" + error);
            presenter.view.getSubColumnsView("");
        }
    }
}
