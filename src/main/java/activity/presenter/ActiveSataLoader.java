/*
 * Sends the signed statistics request for one activity once RequestManager supplies an app token.
 * The call is kept in presenter.activeSataCall so cancelRequests can stop it. The signed string
 * and params follow the details request, with the /activity/getActiveSata path and
 * buildActiveSataParams in their place. ActiveSataResponseCallback receives the nonce and device
 * id used here to decrypt the reply.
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

class ActiveSataLoader implements ResultCallback<String> {
    final ActivitesPresenter presenter;
    final String activityId;

    ActiveSataLoader(ActivitesPresenter presenter, String activityId) {
        this.presenter = presenter;
        this.activityId = activityId;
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
            String path = "/activity/getActiveSata";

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

            // If signing throws, the catch below only prints the trace, so no request is sent and
            // the view is not called.
            String signature = SignUtils.sign(StringUtils.buildSignKey(appToken, path), strBuf.toString());
            ApiService service = ApiFactory.create(ApiService.class);

            String params = RequestParams.buildActiveSataParams(headers.get("sid"), activityId + "", headers.get("uid"), headers.get("deviceID"), headers.get("source"), signature);
            // The params string is turned into the first argument of service.request and is also
            // sent unchanged as the second.
            String token = StringUtils.buildUrl(params, null);

            // A later statistics load overwrites this field, so cancelRequests reaches only the
            // newest call.
            presenter.activeSataCall = service.request(token, params, headers.get("tenant"), appToken, headers.get("timeStamp"), nonce, headers.get("version"), headers.get("UserAgent"));
            presenter.activeSataCall.enqueue(new ActiveSataResponseCallback(this, nonce, deviceID));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed token fetch reaches the view as null statistics.
     */
    @Override
    public void onError(String error) {
        if (presenter.view != null) {
            presenter.view.getActivitesSataData(null);
        }
    }

    @Override
    public void onStart() {

    }
}
