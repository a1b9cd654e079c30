/*
 * Loads data for special column screens: one article as a map, a special column's parent info and
 * subcolumn list, and recommended subcolumns. Column and recommended loads first fetch an app
 * token. They then sign a fixed-order concatenation of the common parameters with a key built from
 * the token and endpoint path, send the request through ApiService, and decrypt the reply with the
 * nonce and device id. listCall and apiService are package fields shared with ColumnListCallback
 * and ColumnResponseCallback. cacheStore keeps each column's last accepted reply for the failure
 * fallback, and retryCount caps token-invalid retries at 3.
 */
package app.newsdetail.presenter;

import api.ApiFactory;
import api.ApiService;

import cache.CacheManager;

import callback.ResultCallback;

import com.alibaba.fastjson.JSON;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import app.net.RequestManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import crypto.SignUtils;

import view.SpecialColumnView;

import app.webview.RequestParams;

/**
 * 功能描述:调取特殊栏目
 */

public class ColumnPresenter implements BasePresenter {
    SpecialColumnView view;
    public CacheManager cacheStore;
    Call listCall;
    ApiService apiService;
    private Call pendingCall,articleCall;
    public int retryCount=0;

    public ColumnPresenter(SpecialColumnView view) {
        this.view = view;
        cacheStore = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    @Override
    public void start() {

    }

    /**
     * Cancels pendingCall and articleCall only when they have been executed, then detaches the
     * view. listCall is left running, but ColumnResponseCallback skips its view updates once view
     * is null.
     */
    public void cancelRequests() {
        if (pendingCall != null && pendingCall.isExecuted()) {
            pendingCall.cancel();
        }
        if (articleCall != null && articleCall.isExecuted()) {
            articleCall.cancel();
        }
        if (view != null) {
            view = null;
        }
    }

    /**
     * 功能描述 获取栏目信息
     *
     * @param dataType     数据类型
     * @param dataId       id
     */
    public void loadArticle(final int dataType, int dataId) {
        HashMap<String, String> params = RequestParams.getCommonParams();
        // The sid common parameter is passed as the user id when building the article URL; the
        // reply is parsed into a map with fastjson, and failures are ignored.
        String userID = params.get("sid");
        final String url = RequestParams.buildArticleUrl(dataType, dataId, userID);
        articleCall = RequestManager.getInstance().simpleGet(url, new ResultCallback<String>() {
            @Override
            public void onFail(String exception) {
            }

            @Override
            public void onSuccess(String jsonString) {
                HashMap<String, String> newsMap = JSON.parseObject(jsonString, HashMap.class);
                if (newsMap != null && view != null) {
                    view.getArticle(newsMap);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    public String buildSubColumnsUrl(int sortType,String cid ,String type,String uid,String deviceId,String source,String sign) {
        // Maps sortType to articleCountSort: 0, 1 and negative values become 0, 2 becomes 1, and
        // larger values pass through unchanged, so 3 stays 3.
        sortType = (sortType > 1) ? (sortType == 2 ? 1 : sortType) : 0;
        return  "https://h5.newsapp.example/api/"  + "getSubColumnsDy?"
                + "sid=SITE_ID" + "&articleCountSort="+ sortType +"&cid=" + cid +
                "&type="+type+"&deviceID=" + deviceId + "&uid=" +uid +
                "&defaultTopCount = 3" +
                "&source=" + source + "&sign=" + sign;
    }

    /**
     * Fetches a token, then signs and sends the recommended-subcolumn request. callback must not
     * be null once the request is sent, since both network outcomes call it unchecked. A token
     * failure reaches callback as onError("").
     */
    public void loadRecSubColumns(final String cid ,final ResultCallback<String> callback) {
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onFail(String exception) {
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onSuccess(String authToken) {
                if (callback != null) {
                    callback.onStart();
                }
                HashMap<String, String> params = RequestParams.getCommonParams();
                try {                String encryptKey = params.get("nonce");
                    String deviceID = params.get("deviceID");
                    String resVersion = params.get("resVersion");
                    // The signed text ends with uid, the literal 9 that matches subRecType=9 in
                    // the URL, deviceID and source; unlike the column request, it has no type.
                    final String signature = SignUtils.sign(StringUtils.buildSignKey(authToken,"/subscribe/getRecSubColumnsType"), params.get("tenant") + encryptKey + params.get("timeStamp") + params.get("version") + params.get("appVersion") + resVersion + cid + params.get("uid") + "9" + params.get("deviceID") + params.get("source"));
                    apiService = ApiFactory.create(ApiService.class);
                    String needEncodeContent = buildRecSubColumnsUrl(cid, params.get("uid"), params.get("deviceID"), params.get("source"), signature);
                    String encodeContent = StringUtils.buildUrl(needEncodeContent, null);
                    listCall = apiService.fetchData(encodeContent, needEncodeContent, params.get("tenant"),authToken, params.get("timeStamp"), encryptKey, params.get("version"), params.get("UserAgent"));
                    // Unlike loadSpecialColumn, there is no cache fallback and no token retry: a
                    // network failure or a non-2xx reply ends in onError("").
                    listCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            callback.onError("");
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response != null && response.isSuccessful()) {
                                // The body is decrypted with the same nonce and device id that
                                // went into the request.
                                String jsonString = response.body().toString();
                                String jsonStrings = StringUtils.decrypt(encryptKey, deviceID, jsonString);
                                callback.onSuccess(jsonStrings);
                            } else {
                                onFailure(null, null);
                            }
                        }
                    });

                } catch (GeneralSecurityException e) {
                    // A signing failure sends nothing, leaving callback with no outcome after its
                    // onStart.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }
        });
    }
    public String buildRecSubColumnsUrl(String cid, String uid, String deviceId, String source, String sign) {
        // Same host as the column API, with its api/ path segment swapped for subscribe/.
        String host = "https://h5.newsapp.example/api/".replace("api/","subscribe/");
        return host + "getRecSubColumnsType?" + "sid=SITE_ID" + "&cid=" + cid + "&uid=" + uid + "&subRecType=9" + "&deviceID=" + deviceId + "&source=" + source + "&sign=" + sign;
    }

    /**
     * 功能描述：获取特殊栏目
     *
     * @param cid    分类id
     * @param type   子类别
     * @param callback 请求
     */
    public void loadSpecialColumn(final int sortType, final String cid, final String type,final ResultCallback<String> callback) {
        // The token callback keeps these arguments so ColumnResponseCallback can call this method
        // again with them after a token-invalid reply.
        RequestManager.getInstance().fetchAppToken(new ColumnListCallback(this,callback ,cid,type,sortType));
    }




}
