/*
 * Sends the signed /activity/cancleActive request for one activity once RequestManager supplies an
 * app token, and stores the call in presenter.cancelCall. Unlike the other loaders, it reports to
 * a ResultCallback supplied by the caller rather than to the view. That callback is handed on to
 * CancelActiveResponseCallback together with the nonce and device id used for signing.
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

class CancelActiveLoader implements ResultCallback<String> {
    final ActivitesPresenter presenter;
    final String activityId;
    /**
     * May be null; each use here and in the response callback checks it, so with null the request
     * still runs but nothing is reported.
     */
    final ResultCallback callback;

    CancelActiveLoader(ActivitesPresenter presenter, String activityId, ResultCallback callback) {
        this.presenter = presenter;
        this.activityId = activityId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String appToken) {
        // The header map is read once, so the signed nonce and timestamp match those sent with the
        // request.
        HashMap<String, String> headers = RequestParams.getCommonParams();
        try {
            final String nonce = headers.get("nonce");// 随机串
            final String deviceID = headers.get("deviceID");
            String resVersion = headers.get("resVersion");
            String path = "/activity/cancleActive";

            // Signed order: tenant, nonce, timeStamp, version, appVersion, resVersion, activity
            // id, deviceID, source; a null value appends the text "null".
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

            // If signing throws, the catch below only prints the trace, so the caller's callback
            // receives neither onSuccess nor onError.
            String signature = SignUtils.sign(StringUtils.buildSignKey(appToken, path), strBuf.toString());
            ApiService service = ApiFactory.create(ApiService.class);

            String params = RequestParams.buildCancelActiveParams(headers.get("sid"), activityId + "", headers.get("uid"), headers.get("deviceID"), headers.get("source"), signature);
            // The params string is turned into the first argument of service.request and is also
            // sent unchanged as the second.
            String token = StringUtils.buildUrl(params, null);

            // Storing the call lets cancelRequests stop it; a later cancel request overwrites the
            // field.
            presenter.cancelCall = service.request(token, params, headers.get("tenant"), appToken, headers.get("timeStamp"), nonce, headers.get("version"), headers.get("UserAgent"));
            presenter.cancelCall.enqueue(new CancelActiveResponseCallback(this, nonce, deviceID));

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed token fetch is passed on to the caller's onError.
     */
    @Override
    public void onError(String error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public void onStart() {

    }
}
