/*
 * Turns the reply to the statistics request into an ActivitesSataBean for the view. The body is
 * decrypted with the request's nonce and device id and checked for success and msg. Only the info
 * field is then parsed. When success is false and msg is flagged as an invalid token, the cached
 * app_token is removed and loadActivitySata is called again with the same id. Other failures reach
 * the view as null statistics.
 */
package activity.presenter;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.activites.bean.ActivitesSataBean;
import com.galvovex.sbxiangxinews.util.StringUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ActiveSataResponseCallback implements Callback {
    final ActiveSataLoader loader;
    final String nonce;
    final String deviceID;

    ActiveSataResponseCallback(ActiveSataLoader loader, String nonce, String deviceID) {
        this.loader = loader;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Also called from onResponse with two nulls, so neither argument is read.
        if (loader.presenter.view != null) {
            loader.presenter.view.getActivitesSataData(null);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            // The body is read through toString, so the decrypted text is the string form of the
            // converter's result.
            String resTxt = response.body().toString();

            if (!StringUtils.isEmpty(resTxt)) {
                try {
                    resTxt = StringUtils.decrypt(nonce, deviceID, resTxt);
                    JSONObject json = new JSONObject(resTxt);
                    // A body missing success or msg is not treated as an answer: the call is
                    // cancelled and no view method runs.
                    if (json.has("success") && json.has("msg")) {
                        boolean success = json.optBoolean("success");
                        if (success) {
                            try {
                                // Only the info field is parsed, and an absent info reaches
                                // objectFromData as an empty string; a parse exception is only
                                // printed and the view is not called.
                                ActivitesSataBean info = ActivitesSataBean.objectFromData(json.optString("info"));
                                if (loader.presenter.view != null) {
                                    loader.presenter.view.getActivitesSataData(info);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            String errorStr = json.optString("msg");
                            if (RequestParams.isTokenInvalid(errorStr)) {
                                loader.presenter.preferences.remove("app_token");
                                // At most 3 retries, counted together with the presenter's other
                                // requests; then the failure is reported.
                                if (loader.presenter.retryCount < 3) {
                                    // The retry goes back through a new token fetch and signs
                                    // again with freshly read common params.
                                    loader.presenter.loadActivitySata(loader.activityId);
                                    // The counter rises after the retry is queued; at 2 one more
                                    // retry runs, and it then becomes 3.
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
                    // Decryption and JSON errors reach the view as null statistics before the
                    // trace is printed.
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
