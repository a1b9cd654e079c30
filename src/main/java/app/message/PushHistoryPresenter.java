/*
 * Loads push history one page at a time into a PushHistoryView, keeping a cursor of rowNumber and
 * lastFileId between requests. refresh clears the cursor and marks the first page, while loadMore
 * keeps the cursor from the last good reply; both then call requestPushHistory. That method
 * fetches the app token, signs the common params plus the cursor, and sends them through
 * NewsListService. It then decrypts the reply, stores the new cursor and turns each list item into
 * a string map. Results go to getNewData or getNextData, chosen by the flags, with null standing
 * for any failure or an empty page.
 */
package app.message;

import cache.CacheManager;
import callback.ResultCallback;
import logging.Logger;
import app.net.RequestManager;
import crypto.SignUtils;
import app.view.PushHistoryView;
import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.home.model.NewsListService;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushHistoryPresenter implements BasePresenter {

    /**
     * Latest request; each requestPushHistory run replaces it, retries included.
     */
    private Call requestCall;
    private PushHistoryView view;

    public CacheManager cache;
    /**
     * refresh and loadMore set all three flags together. Which view method gets a result depends
     * on isFirstPage and isLoadingMore.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private boolean isFirstPage;

    /**
     * Paging cursor, sent and signed with each request. Both values start at 0 and are replaced by
     * those in every good reply.
     */
    int rowNumber = 0;
    public int lastFileId;

    /**
     * Counts expired-token restarts in a row. refresh and loadMore reset it, but a good reply does
     * not.
     */
    public int retryCount = 0;

    public PushHistoryPresenter(PushHistoryView view) {
        this.view = view;
        cache = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Also drops the view. In this class only the constructor sets the view, so replies that
     * arrive later are discarded.
     */
    public void cancelRequest() {
        if (requestCall != null) {
            requestCall.cancel();
            requestCall = null;
        }
        if (view != null) {
            view = null;
        }
    }

    //刷新
    public void refresh() {
        // Clearing the cursor to 0 asks for the first page, and results go to getNewData.
        isRefreshing = true;
        isLoadingMore = false;
        isFirstPage = true;
        retryCount = 0;
        lastFileId = 0;
        rowNumber = 0;
        requestPushHistory();
    }

    //加载更多
    public void loadMore() {

        // The cursor stays as the last good reply left it, so the request continues from that
        // reply.
        isRefreshing = false;
        isLoadingMore = true;
        isFirstPage = false;
        retryCount = 0;
        requestPushHistory();
    }

    public void requestPushHistory() {
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String s) {
                // With isFirstPage false and isLoadingMore true, as after loadMore, the null goes
                // to getNextData. After refresh, or before either has run, it goes to getNewData.
                if (view != null) {
                    if (!isFirstPage && isLoadingMore) {
                        view.getNextData(null);
                    } else {
                        view.getNewData(null);
                    }
                }
            }

            @Override
            public void onSuccess(final String appToken) {
                HashMap<String, String> map = RequestParams.getCommonParams();

                try {

                    final String nonce = map.get("nonce");
                    final String deviceId = map.get("deviceID");
                    final String resVersion = map.get("resVersion");
                    // appVersion comes from the engineering config, not from the common params map
                    // that MessagePresenter uses.
                    final String appVersion = ReaderApplication.getInstace().configBean.EngineerSetting.appVersion;

                    final String signKey = StringUtils.buildSignKey(appToken, "/api/getPushHistoryList");
                    // The cursor is appended as decimal text between uid and deviceID. On refresh
                    // both values are 0, so "00" is added.
                    String signText = map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + appVersion
                            + resVersion + map.get("uid") + rowNumber + lastFileId + map.get("deviceID") + map.get("source");
                    String sign = SignUtils.sign(signKey, signText);

                    String param = RequestParams.buildPushHistoryParams(map.get("sid"), rowNumber, lastFileId, map.get("uid"), map.get("deviceID"), map.get("source"), sign);


                    // The first argument is "1" when olderVersion is set and "0" otherwise.
                    requestCall = NewsListService.getInstance().requestNewsList(ReaderApplication.getInstace().olderVersion ? "1" : "0", param, map, appToken, nonce);
                    requestCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {

                            // Resolves to the token callback's onError, which sends null to the
                            // view.
                            onError("");
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (null != response && response.isSuccessful()) {

                                // A null body ends without any view callback.
                                if (response.body() != null && response.body().toString() != null) {
                                    String json = response.body().toString();
                                    if (!StringUtils.isEmpty(json)) {
                                        try {
                                            String result = StringUtils.decrypt(nonce, deviceId, json);
                                            JSONObject object = new JSONObject(result);
                                            if (object.has("success") && object.has("msg")) {
                                                boolean success = object.optBoolean("success");
                                                if (!success) {
                                                    String msg = object.optString("msg");
                                                    if (RequestParams.isTokenInvalid(msg)) {
                                                        // Removes the same cache entry as the cache field,
                                                        // reached here through the singleton.
                                                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                                        // After three retries an expired token is
                                                        // reported like any other failure.
                                                        if (retryCount < 3) {
                                                            requestPushHistory();
                                                            retryCount++;
                                                        } else {
                                                            onFailure(null, null);
                                                        }
                                                    } else {
                                                        onFailure(null, null);
                                                    }
                                                } else {
                                                    try {
                                                        String listStr = object.optString("list");
                                                        // optInt gives 0 for a missing key, so a reply
                                                        // without these fields sets the cursor back to the
                                                        // first page. Both values are stored before the list
                                                        // is parsed, so a failed parse still moves the
                                                        // cursor.
                                                        lastFileId = object.optInt("lastFileID");
                                                        rowNumber = object.optInt("rowNumber");

                                                        ArrayList<HashMap<String, String>> pushHistoryList = new ArrayList<>();
                                                        JSONArray jsonArray = new JSONArray(listStr);
                                                        if (jsonArray.length() > 0) {
                                                            JSONObject jsonObject;
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                // Each item must be a JSON object; anything else
                                                                // throws and goes to onError. Every value is stored
                                                                // through toString, so nested objects and arrays
                                                                // arrive as JSON text. Items with no keys are
                                                                // skipped.
                                                                jsonObject = (JSONObject) jsonArray.get(i);
                                                                Iterator iterator = jsonObject.keys();
                                                                HashMap<String, String> map = new HashMap<>();
                                                                while (iterator.hasNext()) {
                                                                    String key = iterator.next().toString();
                                                                    map.put(key, jsonObject.get(key).toString());
                                                                }
                                                                if (map.size() > 0) {
                                                                    pushHistoryList.add(map);
                                                                }
                                                            }
                                                            if (view != null) {
                                                                if (!isFirstPage && isLoadingMore) {
                                                                    view.getNextData(pushHistoryList);
                                                                } else {
                                                                    view.getNewData(pushHistoryList);
                                                                }
                                                            }

                                                        } else {

                                                            // An empty page is reported as null, through the
                                                            // same path as a failure.
                                                            onError("");
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        onError("");
                                                    }
                                                }
                                            } else {
                                                // A reply without "success" or "msg" ends with no
                                                // view callback.
                                                call.cancel();
                                            }
                                        } catch (Exception e) {
                                            // Decryption and parsing errors are logged, then
                                            // reported as null like a network failure.
                                            Logger.d("JSON", "JSON:" + e.getMessage());
                                            onFailure(null, null);
                                        }
                                    } else {
                                        onFailure(null, null);
                                    }
                                }
                            } else {
                                onFailure(null, null);
                            }
                        }
                    });

                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    // Unlike MessagePresenter, a signing error here still reports null to the
                    // view.
                    onError("");
                }
            }
        });
    }
}
