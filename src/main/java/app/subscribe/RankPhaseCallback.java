/*
 * Decrypts and parses the rank-phase reply that RankPhaseLoader requests and gives the
 * RankPhaseResponse list to the presenter's view. Here onFailure only logs, so decryption, parsing
 * and server failures leave the view with no call. An invalid-token reply removes the cached
 * "app_token" and reloads the phases through the presenter. That reload is counted on the same
 * retryCount the rank-list reload uses.
 */
package app.subscribe;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.subscribe.bean.RankPhaseResponse;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cache.CacheManager;
import logging.Logger;

class RankPhaseCallback implements Callback {
    final RankPhaseLoader loader;
    final String nonce;
    final String deviceId;

    RankPhaseCallback(RankPhaseLoader loader, String nonce, String deviceId) {
        this.loader = loader;
        this.nonce = nonce;
        this.deviceId = deviceId;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Logger.info("ranking", "onFailure");
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            // If the body's toString is empty, every branch is skipped: no view call and no log.
            String str = (String) response.body().toString();
            if (!StringUtils.isEmpty(str)) {
                try {
                    // Decryption uses the nonce and device id that were sent with this request.
                    // Any exception from decryption or parsing is caught below.
                    str = StringUtils.decrypt(nonce, deviceId, str);
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.has("success") && jsonObject.has("msg")) {
                        if (jsonObject.optBoolean("success")) {
                            // A successful reply without rankPhaseList returns at once, and the
                            // view is not updated.
                            if (!jsonObject.has("rankPhaseList")) {
                                return;
                            }
                            // rankPhaseList is read as a string and turned into a list by
                            // RankPhaseResponse.arrayFromData.
                            ArrayList<RankPhaseResponse> data = (ArrayList<RankPhaseResponse>) RankPhaseResponse.arrayFromData(jsonObject.optString("rankPhaseList"));
                            if (loader.presenter.view != null) {
                                loader.presenter.view.showRankPhases(data);
                            }
                        } else {
                            String msg = jsonObject.optString("msg");
                            if (RequestParams.isTokenInvalid(msg)) {
                                CacheManager cacheManager =  CacheManager.getInstance(ReaderApplication.applicationContext);
                                cacheManager.remove("app_token");
                                // Counted like the sub-column reload: at most three times.
                                if (loader.presenter.retryCount < 3) {
                                    loader.presenter.loadRankPhaseList(loader.rankKey);
                                    loader.presenter.retryCount++;
                                } else {
                                    onFailure(null, null);
                                }
                            } else {
                                // When success is false and the message is not token-invalid, any
                                // rankPhaseList in the reply is still shown. Only a reply without
                                // one counts as a failure.
                                if (jsonObject.has("rankPhaseList")) {
                                    ArrayList<RankPhaseResponse> data = (ArrayList<RankPhaseResponse>) RankPhaseResponse.arrayFromData(jsonObject.optString("rankPhaseList"));
                                    if (loader.presenter.view != null) {
                                        loader.presenter.view.showRankPhases(data);
                                    }
                                } else {
                                    onFailure(null, null);
                                }
                            }
                        }
                    } else {
                        onFailure(null, null);
                    }
                } catch (Exception e) {
                    Logger.error("JSON", "JSON:" + e.getMessage());
                    onFailure(null, null);
                }
            }
        } else {
            onFailure(null, null);
        }
    }
}
