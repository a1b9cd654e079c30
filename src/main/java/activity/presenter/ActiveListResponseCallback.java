/*
 * Handles the reply to an activity-list request and chooses how the view receives the items. The
 * list goes to getNextData only when the presenter's loadingMore flag is set and reload is not. In
 * every other case it goes to getNewData. Failures follow the same choice but pass an empty list
 * instead of null. The flags are read when the reply arrives, so a newer load that changed them
 * decides where an older reply goes. An invalid-token reply clears the cached app_token and
 * reissues loadList, up to the presenter's shared retry limit.
 */
package activity.presenter;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.activites.bean.ActivitesListBean;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cache.CacheManager;
import logging.Logger;

class ActiveListResponseCallback implements Callback {
    final ActiveListLoader loader;
    final String nonce;
    final String deviceID;

    ActiveListResponseCallback(ActiveListLoader loader, String nonce, String deviceID) {
        this.loader = loader;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Example: loadMore sets reload false and loadingMore true, so a failure calls getNextData
        // with an empty list; loadFirstPage sets reload true, so a failure calls getNewData.
        if (loader.presenter.view != null) {
            if (loader.presenter.reload) {
                loader.presenter.view.getNewData(new ArrayList<ActivitesListBean>());
            } else {
                if (loader.presenter.loadingMore) {
                    loader.presenter.view.getNextData(new ArrayList<ActivitesListBean>());
                } else {
                    loader.presenter.view.getNewData(new ArrayList<ActivitesListBean>());
                }

            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            // A successful response with a null body ends in onFailure here instead of being read.
            if (response.body() != null && response.body().toString() != null) {
                String resTxt = response.body().toString();
                if (!StringUtils.isEmpty(resTxt)) {
                    try {
                        resTxt = StringUtils.decrypt(nonce, deviceID, resTxt);
                        JSONObject json = new JSONObject(resTxt);
                        if (json.has("success") && json.has("msg")) {
                            boolean success = json.optBoolean("success");
                            if (success) {
                                try {
                                    // Only the list field is parsed; an absent list field reaches
                                    // arrayListFromData as an empty string from optString.
                                    ArrayList<ActivitesListBean> activities = ActivitesListBean.arrayListFromData(json.optString("list"));
                                    if (loader.presenter.view != null) {
                                        // The same reload and loadingMore choice as in onFailure,
                                        // applied to the parsed items.
                                        if (loader.presenter.reload) {
                                            loader.presenter.view.getNewData(activities);
                                        } else {
                                            if (loader.presenter.loadingMore) {
                                                loader.presenter.view.getNextData(activities);
                                            } else {
                                                loader.presenter.view.getNewData(activities);
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    // A parse exception is only printed, so the view gets no call
                                    // for this reply.
                                    e.printStackTrace();
                                }

                            } else {
                                String errorStr = json.optString("msg");
                                if (RequestParams.isTokenInvalid(errorStr)) {
                                    // The cache comes from CacheManager.getInstance here;
                                    // presenter.preferences was created by the same call with the
                                    // same application context.
                                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                    if (loader.presenter.retryCount < 3) {
                                        // The retry passes this loader's typeId and page and the
                                        // presenter's current sortType; reload and loadingMore are
                                        // left as they are, so the retried reply goes to the same
                                        // view method.
                                        loader.presenter.loadList(loader.typeId, loader.page, loader.presenter.sortType);
                                        // The shared counter is raised after the retry is queued;
                                        // once it reaches 3, further invalid-token replies go to
                                        // onFailure.
                                        loader.presenter.retryCount = loader.presenter.retryCount + 1;
                                    } else {
                                        onFailure(null, null);
                                    }
                                } else {
                                    onFailure(null, null);
                                }
                            }
                        } else {
                            // With success or msg missing, the call is cancelled and no view
                            // method runs.
                            call.cancel();
                        }

                    } catch (Exception e) {
                        // Decryption and JSON errors are logged under the JSON tag and then
                        // reported as an empty list.
                        Logger.error("JSON", "JSON:" + e.getMessage());
                        onFailure(null, null);
                    }
                } else {
                    onFailure(null, null);
                }
            } else {
                onFailure(null, null);
            }

        } else {
            onFailure(null, null);
        }
    }
}
