/*
 * Coordinates the activity screens. Each load method asks RequestManager for an app token and
 * passes a callback that, once the token arrives, signs and sends one request and stores the
 * Retrofit call in a field of this presenter. The response callbacks read view, preferences,
 * retryCount and the paging flags back from here, so these fields are shared state between this
 * class and the loader classes. retryCount is shared by all request kinds, and only loadFirstPage
 * resets it to 0. cancelRequests cancels and clears each stored call.
 */
package activity.presenter;

import app.webview.RequestParams;

import android.content.Context;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.activites.bean.ActivitesGroupBean;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.net.RequestManager;
import views.ActivitesView;
import callback.ResultCallback;
import cache.CacheManager;
import api.ApiFactory;
import api.ApiService;
import crypto.SignUtils;
import logging.Logger;

/**
 * 活动相关逻辑
 *
 */


public class ActivitesPresenter implements BasePresenter {

    ///////////////////////////////////////////////////////////////////////////////////////////
    ///////       成员变量
    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 分页索引
     */
    private int offset = 0;

    private String urlParams = "";

    /**
     * Written by loadList; ActiveListLoader signs with it and ActiveListResponseCallback retries
     * with it, so a retry uses the sort type of the latest loadList call.
     */
    public int sortType = 0; // 排序方式

    /**
     * Shared by the list, group, detail, statistics and cancel retries, so retries spent on one
     * request reduce those left for the others until loadFirstPage sets it back to 0.
     */
    public int retryCount = 0;

    /**
     * Each field holds the latest call of its kind and is written by the loader classes; a new
     * request overwrites the previous reference without cancelling it.
     */
    Call activeListCall, activeInfoCall, cancelCall, activeSataCall;

    /**
     * 控制View
     */
    ActivitesView view;
    private Context context;
    /**
     * 服务缓存
     */
    public CacheManager preferences;
    private ReaderApplication app;
    /**
     * Passed in by the constructor and sent only as a list-request parameter by ActiveListLoader.
     */
    int mode;


    /**
     * 构造器
     *
     * @param context
     * @param view
     */
    public ActivitesPresenter(Context context, ActivitesView view, int mode, ReaderApplication app) {
        this.context = context;
        this.view = view;
        this.mode = mode;
        this.app = app;
        // The cache is taken from the application context, not from the context argument.
        preferences = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    @Override
    public void detach() {
    }


    ///////////////////////////////////////////////////////////////////////////////////////////
    ///////       活动状态标示,刷新标记
    ///////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 当前是否正在刷新
     */
    private boolean refreshing;


    /**
     * Set only by loadFirstPage; reloadCurrentPage and loadMore reuse it, so before loadFirstPage
     * runs they request type 0.
     */
    int typeId;

    /**
     * Set true only by loadMore and cleared by reloadCurrentPage; loadFirstPage leaves it
     * unchanged.
     */
    boolean loadingMore;

    /**
     * The last page passed to loadList; reloadCurrentPage requests this page again.
     */
    public int page;

    /**
     * True after loadFirstPage and reloadCurrentPage and false after loadMore; retries through
     * loadList leave it unchanged.
     */
    boolean reload;

    public Account getAccount() {
        // Returns null when no login entry is cached or it is blank; otherwise the stored text is
        // parsed again on every call.
        String str = preferences.get("login");
        if (str != null && !str.trim().equals("")) {
            return Account.objectFromData(str);
        } else {
            return null;
        }

    }


    /**
     * 加载活动列表
     */

    public void loadFirstPage(int typeId) {
        // Starts at page 0 with sort type 0 and resets the shared retry count; reload being true
        // already routes the reply to getNewData.
        this.typeId = typeId;
        reload = true;
        retryCount = 0;
        loadList(typeId, 0, 0);
    }

    public void reloadCurrentPage() {
        refreshing = true;
        loadingMore = false;
        reload = true;
        // Repeats the stored page and sort type for the stored typeId.
        loadList(typeId, page, sortType);
    }

    /**
     * The caller supplies the page number, and no next page is computed here; for example,
     * loadMore(2, 1) records page 2 and sort 1 and routes the reply to getNextData.
     */
    public void loadMore(int page, int sortType) {
        refreshing = false;
        loadingMore = true;
        reload = false;
        loadList(typeId, page, sortType);
    }


    public void loadList(int typeId, int page, int sortType) {
        // page and sortType are stored before the token fetch, so the loader signs with the new
        // sortType and reloadCurrentPage can repeat this page.
        this.page = page;
        this.sortType = sortType;
        if (getAccount() != null) {
            Logger.d("====getAccountInfo().getUid()=", "" + getAccount().getUid());
        }

        Logger.d("=====urlParams===uid==" + urlParams, "");
        // Nothing is sent until RequestManager calls the loader's onSuccess with a token.
        RequestManager.getInstance().fetchAppToken(new ActiveListLoader(this, page, typeId));
    }

    /**
     * Written only from the callback inside loadGroups and cleared by cancelRequests.
     */
    private Call groupCall;

    /**
     * 加载活动分区
     */
    public void loadGroups() {
        // Uses the same token, sign, send and decrypt sequence as the loader classes, written
        // inline, with replies going to getActivitesGroup.
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onSuccess(final String appToken) {
                HashMap<String, String> headers = RequestParams.getCommonParams();
                try {
                    final String nonce = headers.get("nonce");// 随机串
                    final String deviceID = headers.get("deviceID");
                    String resVersion = headers.get("resVersion");
                    String path = "/activity/getGroup";

                    // Signed order: tenant, nonce, timeStamp, version, appVersion, resVersion,
                    // deviceID, source; no request-specific value is included, and a missing
                    // header appends the text "null".
                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append(headers.get("tenant"));
                    strBuf.append(nonce);
                    strBuf.append(headers.get("timeStamp"));
                    strBuf.append(headers.get("version"));
                    strBuf.append(headers.get("appVersion"));
                    strBuf.append(resVersion);
                    strBuf.append(headers.get("deviceID"));
                    strBuf.append(headers.get("source"));

                    // If signing throws, the catch below only prints the trace, so no request is
                    // sent and the view is not called.
                    String signature = SignUtils.sign(StringUtils.buildSignKey(appToken, path), strBuf.toString());
                    ApiService service = ApiFactory.create(ApiService.class);

                    String params = RequestParams.buildGroupParams(headers.get("deviceID"), headers.get("source"), headers.get("sid"), signature);
                    String token = StringUtils.buildUrl(params, null);

                    groupCall = service.request(token, params, headers.get("tenant"), appToken, headers.get("timeStamp"), nonce, headers.get("version"), headers.get("UserAgent"));

                    groupCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            if (view != null) {
                                view.getActivitesGroup(null);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response != null && response.isSuccessful()) {
                                String resTxt = response.body().toString();
                                if (!StringUtils.isEmpty(resTxt)) {
                                    try {
                                        // nonce and deviceID are the final locals captured from
                                        // this onSuccess, so the reply is decrypted with the
                                        // values used for signing.
                                        resTxt = StringUtils.decrypt(nonce, deviceID, resTxt);
                                        JSONObject json = new JSONObject(resTxt);
                                        if (json.has("success") && json.has("msg")) {
                                            boolean success = json.optBoolean("success");
                                            if (success) {
                                                try {
                                                    // Only the list field is parsed; a parse exception
                                                    // is printed and the view gets no call.
                                                    ArrayList<ActivitesGroupBean> list = (ArrayList<ActivitesGroupBean>) ActivitesGroupBean.arrayListFromData(json.optString("list"));
                                                    if (view != null) {
                                                        view.getActivitesGroup(list);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                String errorStr = json.optString("msg");
                                                if (RequestParams.isTokenInvalid(errorStr)) {
                                                    preferences.remove("app_token");
                                                    // Up to 3 retries while retryCount is below 3, then
                                                    // the view gets a null group list. The
                                                    // count is raised after the call, which is fine
                                                    // because loadGroups returns before its request
                                                    // runs.
                                                    if (retryCount < 3) {
                                                        loadGroups();
                                                        retryCount = retryCount + 1;
                                                    } else {
                                                        onFailure(null, null);
                                                    }
                                                } else {
                                                    onFailure(null, null);
                                                }
                                            }
                                        } else {
                                            // With success or msg missing, the call is cancelled
                                            // and the view gets no call.
                                            call.cancel();
                                        }
                                    } catch (Exception e) {
                                        // Decryption and JSON errors reach the view as a null
                                        // group list.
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
                    });

                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }

            // A failed token fetch reaches the view as a null group list.
            @Override
            public void onError(String error) {
                if (view != null) {
                    view.getActivitesGroup(null);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * 加载活动
     */
    public void loadActivityInfo(final String id) {
        // A retry from ActiveInfoResponseCallback comes back through here with the same id.
        RequestManager.getInstance().fetchAppToken(new ActiveInfoLoader(this, id));
    }


    /**
     * 加载活动 Sata 数据
     */
    public void loadActivitySata(final String id) {
        // A retry from ActiveSataResponseCallback comes back through here with the same id.
        RequestManager.getInstance().fetchAppToken(new ActiveSataLoader(this, id));
    }


    public void cancelActive(final String id, final ResultCallback<String> callback) {

        // The caller's callback later receives onSuccess with the server message or onError;
        // retries reuse this same callback.
        RequestManager.getInstance().fetchAppToken(new CancelActiveLoader(this, id, callback));
    }

    public void cancelRequests() {
        // Each stored call is cancelled and its field is set to null, so a second call does
        // nothing more. A token fetch still pending is not stopped: its loader stores and sends a
        // new call afterwards.
        if (activeListCall != null) {
            activeListCall.cancel();
            activeListCall = null;
        }
        if (groupCall != null) {
            groupCall.cancel();
            groupCall = null;
        }
        if (activeInfoCall != null) {
            activeInfoCall.cancel();
            activeInfoCall = null;
        }
        if (activeSataCall != null) {
            activeSataCall.cancel();
            activeSataCall = null;
        }
        if (cancelCall != null) {
            cancelCall.cancel();
            cancelCall = null;
        }

    }
}
