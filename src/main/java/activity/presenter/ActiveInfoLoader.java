/*
 * Fetches one activity's details once an app token is available. RequestManager hands the token to
 * onSuccess, which signs and sends the request and stores the Retrofit call in the presenter's
 * activeInfoCall, so cancelRequests can stop it. The signing key is built from the token and the
 * endpoint path, and it is applied to a fixed concatenation of common header values plus the
 * activity id. ActiveInfoResponseCallback handles the reply and receives the same nonce and device
 * id that were used here.
 */
package activity.presenter;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import callback.ResultCallback;
import api.ApiFactory;
import api.ApiService;
import crypto.SignUtils;

class ActiveInfoLoader implements ResultCallback<String> {
    final ActivitesPresenter presenter;
    final String activityId;

    ActiveInfoLoader(ActivitesPresenter presenter, String activityId) {
        this.presenter = presenter;
        this.activityId = activityId;
    }

    @Override
    public void onSuccess(final String appToken) {
        // The common params are read once, so the nonce and timeStamp in the signed string are the
        // same values sent with the request below.
        HashMap<String, String> headers = RequestParams.getCommonParams();
        try {
            final String nonce = headers.get("nonce");// 随机串
            final String deviceID = headers.get("deviceID");
            String resVersion = headers.get("resVersion");
            String path = "/activity/getActiveInfo";

            // Fields are concatenated with no separators, in the order tenant, nonce, timeStamp,
            // version, appVersion, resVersion, activity id, deviceID, source; reordering them
            // changes the signature, and a missing header or null id appends the text "null".
            StringBuilder strBuf = new StringBuilder();
            strBuf.append(headers.get("tenant"));
            strBuf.append(nonce);
            strBuf.append(headers.get("timeStamp"));
            strBuf.append(headers.get("version"));
            strBuf.append(headers.get("appVersion"));
            strBuf.append(resVersion);
            strBuf.append(activityId + "");
            strBuf.append(headers.get("deviceID"));
            strBuf.append(headers.get("source"));

            // If signing throws GeneralSecurityException, the catch below only prints the trace,
            // so no request is sent and no view method is called.
            String signature = SignUtils.sign(StringUtils.buildSignKey(appToken, path), strBuf.toString());
            ApiService service = ApiFactory.create(ApiService.class);

            String params = RequestParams.buildActiveInfoParams(headers.get("sid"), activityId + "", headers.get("uid"), headers.get("deviceID"), headers.get("source"), signature);
            // The params string is turned into the first argument of service.request, and the same
            // params string is also sent as the second argument.
            String token = StringUtils.buildUrl(params, null);

            // Storing the call on the presenter lets cancelRequests cancel it; a later details
            // load overwrites the field, so only the newest call stays reachable there.
            presenter.activeInfoCall = service.request(token, params, headers.get("tenant"), appToken, headers.get("timeStamp"), nonce, headers.get("version"), headers.get("UserAgent"));
            // The nonce and device id captured above are handed on because the reply is decrypted
            // with exactly these values.
            presenter.activeInfoCall.enqueue(new ActiveInfoResponseCallback(this, nonce, deviceID));

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed token fetch reaches the view as null details.
     */
    @Override
    public void onError(String error) {
        if (presenter.view != null) {
            presenter.view.getActivitesDetailsData(null);
        }
    }

    @Override
    public void onStart() {

    }
}
