/*
 * Requests the full political column list for one column ID once an app token is delivered. The
 * token arrives in onSuccess, which signs the common request parameters with a key built from the
 * token and the endpoint path, then enqueues the call. A ColumnResponseCallback receives the reply
 * together with the nonce and device ID that the request used. Signing failures and failed replies
 * end in onError, which forwards to the caller's callback when one was given.
 */
package home.political;

import app.webview.RequestParams;

import callback.ResultCallback;

import api.ApiFactory;
import api.ApiService;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import crypto.SignUtils;

class ColumnFetcher implements ResultCallback<String> {
    /**
     * Kept so the response handler can restart the load through loadColumns.
     */
    final PoliticalColumnHelper helper;
    final int columnId;
    final ResultCallback callback;

    ColumnFetcher(PoliticalColumnHelper helper, int columnId, ResultCallback callback) {
        this.helper = helper;
        this.columnId = columnId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String authToken) {
        HashMap<String, String> params = RequestParams.getCommonParams();
        try {
            String nonce = params.get("nonce");
            String deviceID = params.get("deviceID");
            // The key for this request is derived from both the token and the endpoint path.
            String signKey = StringUtils.buildSignKey(authToken, "/api/getPoliticalColumnsAllDy");
            String llType = "-1";

            // The concatenation order and llType "-1" are part of the signed input. They must stay
            // in step with the values given to buildPoliticalColumnsAllParams below.
            String sign = SignUtils.sign(signKey, params.get("tenant") + nonce + params.get("timeStamp") + params.get("version") + ReaderApplication.getInstace().configBean.EngineerSetting.appVersion + params.get("resVersion") + columnId + llType + params.get("deviceID") + params.get("uid") + params.get("source"));

            String urlParams = RequestParams.buildPoliticalColumnsAllParams(params.get("sid"), params.get("deviceID"), params.get("source"), columnId, params.get("uid"), llType, sign);
            String wToken = StringUtils.buildUrl(urlParams, null);

            // The nonce and device ID read above are passed on so that the reply is decrypted with
            // the same values this request carried.
            ApiFactory.create(ApiService.class)
                    .getPoliticalColumns(wToken, urlParams, params.get("tenant"), authToken, params.get("timeStamp"), nonce, params.get("version"), params.get("UserAgent"))
                    .enqueue(new ColumnResponseCallback(this, nonce, deviceID));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            onError("");
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String errorMessage) {
        if (callback != null) {
            callback.onError(errorMessage);
        }
    }
}
