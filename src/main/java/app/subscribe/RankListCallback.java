/*
 * Decrypts and parses the rank-list reply that RankListLoader requests, then gives the presenter's
 * view the parsed AudioArticleBean list, or null on failure. When success is false and the message
 * marks the token invalid, it removes the cached "app_token" and asks the presenter to load the
 * list again. That reload draws on the retryCount the presenter shares with the phase reload.
 * Other outcomes either show whatever rankList the JSON carries or go through onFailure.
 */
package app.subscribe;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cache.CacheManager;
import logging.Logger;

class RankListCallback implements Callback {
    final RankListLoader loader;
    final String nonce;
    final String deviceId;

    RankListCallback(RankListLoader loader, String nonce, String deviceId) {
        this.loader = loader;
        this.nonce = nonce;
        this.deviceId = deviceId;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Logger.info("ranking", "onFailure");
        if (loader.presenter.view != null) {
            loader.presenter.view.showRankList(null);
        }
    }

    @Override
    public void onResponse(Call call, Response response)  {
        if (response != null && response.isSuccessful()) {
            // The body's toString is the encrypted payload. If it is empty, every branch below is
            // skipped, so neither the view nor onFailure is called.
            String str = response.body().toString();
            if (!StringUtils.isEmpty(str)) {
                try {
                    // Decryption needs the nonce and device id that were sent with this request,
                    // which is why the loader hands them over. Exceptions from decryption or
                    // parsing land in the catch.
                    str = StringUtils.decrypt(nonce, deviceId, str);
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.has("success") && jsonObject.has("msg")) {
                        if (jsonObject.optBoolean("success")) {
                            if (jsonObject.has("rankList")) {
                                // If success is true but the reply has no rankList, the view is
                                // not called at all.
                                ArrayList<AudioArticleBean> data = (ArrayList<AudioArticleBean>) AudioArticleBean.arrayBeanFromData(jsonObject.optString("rankList"));
                                if (loader.presenter.view != null) {
                                    loader.presenter.view.showRankList(data);
                                }
                            }
                        } else {
                            String msg = jsonObject.optString("msg");
                            if (RequestParams.isTokenInvalid(msg)) {
                                CacheManager cacheManager =  CacheManager.getInstance(ReaderApplication.applicationContext);
                                cacheManager.remove("app_token");
                                // Arguments follow loadRankList's order, rankKey then phaseId.
                                // At most three reloads, then the failure.
                                if (loader.presenter.retryCount < 3) {
                                    loader.presenter.loadRankList(loader.rankKey, loader.phaseId);
                                    loader.presenter.retryCount++;
                                } else {
                                    onFailure(null, null);
                                }
                            } else {
                                // When success is false and the message is not token-invalid, any
                                // rankList in the reply is still shown. Only a reply without one
                                // counts as a failure.
                                if (jsonObject.has("rankList")) {
                                    ArrayList<AudioArticleBean> data = (ArrayList<AudioArticleBean>) AudioArticleBean.arrayBeanFromData(jsonObject.optString("rankList"));
                                    if (loader.presenter.view != null) {
                                        loader.presenter.view.showRankList(data);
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
