/*
 * Handles the reply to the activity-details request. A successful HTTP response is decrypted with
 * the request's nonce and device id, parsed as JSON and, when success is true, turned into an
 * ActivitesDetailsBean for the view. When success is false and RequestParams flags msg as an
 * invalid token, the cached app_token is removed and the request is reissued through the
 * presenter, which fetches a token again. Other failures reach the view as null details through
 * onFailure.
 */
package activity.presenter;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.activites.bean.ActivitesDetailsBean;
import com.galvovex.sbxiangxinews.util.StringUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ActiveInfoResponseCallback implements Callback {
    final ActiveInfoLoader loader;
    final String nonce;
    final String deviceID;

    ActiveInfoResponseCallback(ActiveInfoLoader loader, String nonce, String deviceID) {
        this.loader = loader;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Called both by Retrofit and directly from onResponse with two nulls, so neither argument
        // is read.
        if (loader.presenter.view != null) {
            loader.presenter.view.getActivitesDetailsData(null);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            // The body is read through toString, so the text decrypted is the string form of
            // whatever object the converter produced.
            String resTxt = response.body().toString();
            if (!StringUtils.isEmpty(resTxt)) {
                try {
                    resTxt = StringUtils.decrypt(nonce, deviceID, resTxt);
                    JSONObject json = new JSONObject(resTxt);
                    // A body missing either key is not treated as an answer: the call is cancelled
                    // and no view method runs.
                    if (json.has("success") && json.has("msg")) {
                        boolean success = json.optBoolean("success");
                        if (success) {
                            try {
                                // The whole decrypted text, not a nested field, is parsed into the
                                // bean; a parse exception is only printed and the view is not
                                // called.
                                ActivitesDetailsBean info = ActivitesDetailsBean.objectFromData(resTxt);
                                if (loader.presenter.view != null) {
                                    loader.presenter.view.getActivitesDetailsData(info);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            String errorStr = json.optString("msg");
                            if (RequestParams.isTokenInvalid(errorStr)) {
                                loader.presenter.preferences.remove("app_token");
                                // At most 3 retries, and the counter is shared with the
                                // presenter's other requests; then the view gets null details.
                                if (loader.presenter.retryCount < 3) {
                                    // The retry goes back through loadActivityInfo, so it makes a
                                    // new token fetch and signs again with freshly read common
                                    // params.
                                    loader.presenter.loadActivityInfo(loader.activityId);
                                    // The counter rises only after the retry is queued; for
                                    // example at 2 one more retry runs and it becomes 3, after
                                    // which another invalid-token reply ends in onFailure.
                                    loader.presenter.retryCount = loader.presenter.retryCount + 1;
                                } else {
                                    onFailure(null, null);
                                }
                            } else {
                                onFailure(null, null);
                            }
                        }
                    } else {
                        call.cancel();
                    }
                } catch (Exception e) {
                    // Decryption and JSON errors land here and reach the view as null details
                    // before the trace is printed.
                    onFailure(null, null);
                    e.printStackTrace();
                }
            } else {
                onFailure(null, null);
            }
        } else {
            onFailure(null, null);
        }
    }
}
