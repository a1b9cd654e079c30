/*
 * Loads one page of a news list and hands the result text to a ResultCallback, using a cached copy
 * when one exists. The flow starts in loadNewsList, which asks RequestManager for an app token.
 * FetchTask receives that token, signs and builds the query, may replay a cached copy, and
 * enqueues the Retrofit call. ResponseCallback decrypts the reply and either stores and delivers
 * it, retries after an invalid-token message, or falls back to the cache. The singleton's cache
 * and retryCount are shared by every load.
 */
package app.newslist;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.home.model.NewsListService;

import app.net.RequestManager;

import cache.CacheManager;

import crypto.SignUtils;

import logging.Logger;

import callback.ResultCallback;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.security.GeneralSecurityException;
import java.util.HashMap;

public class NewsListRepo {
    private static volatile NewsListRepo instance;
    /**
     * Keyed by "news_list_" plus the query string with the signature removed, so the same list
     * request maps to the same entry across calls.
     */
    public CacheManager cache;
    /**
     * Shared by every load on the singleton and only incremented, so at most three token-invalid
     * retries happen over the repo's lifetime, not per request.
     */
    public int retryCount = 0;

    private NewsListRepo() {
        this.cache = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    public static NewsListRepo getInstance() {
        if (instance == null) {
            synchronized (NewsListRepo.class) {
                if (instance == null) {
                    instance = new NewsListRepo();
                }
            }
        }
        return instance;
    }

    /**
     * Only checks the first and last characters: "[]" and "{\"a\":1}" pass, while "{" and
     * "{\"a\":1]" fail, and an empty string returns false.
     */
    final boolean isJsonText(String content) {
        if (content.startsWith("[")) return content.endsWith("]");
        if (content.startsWith("{")) return content.endsWith("}");
        return false;
    }

    /**
     * Nothing is sent until the token arrives; the parameters are handed to FetchTask by position,
     * so listId becomes its columnId, isPublished its sortOrder, listWay its categoryName and
     * contentType its type.
     */
    public void loadNewsList(int pageStart, int pageSize, int isPublished, int contentType, String listWay, String listId, boolean loadCache, ResultCallback callback) {
        RequestManager.getInstance().fetchAppToken(new FetchTask(this, listId, pageStart, pageSize, isPublished, listWay, contentType, callback, loadCache));
    }

    /**
     * Holds one request's parameters between the token fetch and the network reply, and is passed
     * into ResponseCallback so a retry can rebuild the same call.
     */
    static class FetchTask implements ResultCallback<String> {
        final NewsListRepo repo;
        final String columnId;
        final int page;
        final int pageSize;
        final int sortOrder;
        final String categoryName;
        final int type;
        final ResultCallback callback;
        final boolean useCache;

        FetchTask(NewsListRepo repo, String columnId, int page, int pageSize, int sortOrder, String categoryName, int type, ResultCallback callback, boolean useCache) {
            this.repo = repo;
            this.columnId = columnId;
            this.page = page;
            this.pageSize = pageSize;
            this.sortOrder = sortOrder;
            this.categoryName = categoryName;
            this.type = type;
            this.callback = callback;
            this.useCache = useCache;
        }

        /**
         * Reads nonce, device id, uid and timestamp from a single getCommonParams map so the
         * signature, URL and request headers all use the same values.
         */
        public void onSuccess(String token) {
            HashMap<String, String> params = RequestParams.getCommonParams();
            try {
                String nonce = params.get("nonce");
                String deviceId = params.get("deviceID");
                String uid = params.get("uid");
                String timeStamp = params.get("timeStamp");
                // The signed text joins these values in a fixed order with no separators, so
                // reordering or adding a field gives a different signature.
                String sign = SignUtils.sign(StringUtils.buildSignKey(token, "/api/getMyArticlesStat"), params.get("tenant") + nonce + timeStamp + params.get("version") + params.get("appVersion") + params.get("resVersion") + uid + columnId + page + "1" + pageSize + sortOrder + params.get("deviceID") + params.get("source"));
                // Sent to the service as "1" or "0" from the application's olderVersion flag.
                String olderVersion = ReaderApplication.getInstace().olderVersion ? "1" : "0";
                String urlParams = RequestParams.buildNewsListUrl(params.get("sid"), page, pageSize, sortOrder, params.get("deviceID"), categoryName, columnId, type, params.get("uid"), params.get("source"), sign, "1");
                Logger.d("", "-loadNewsList-urlParams:" + urlParams);
                // The sign changes with every nonce, so the list is stored under the query without
                // it.
                String cacheKey = urlParams.replace(sign, "");
                String cachedNewsList = repo.cache.get("news_list_" + cacheKey);
                // A stored entry that is missing, empty or the text "null" is ignored, and a
                // usable entry is replayed only when the caller asked for cache.
                if (cachedNewsList != null && !"null".equalsIgnoreCase(cachedNewsList) && cachedNewsList.length() > 0) {
                    if (callback != null && useCache) {
                        callback.onStart();
                        Logger.d("loadNewsList", "loadNewsList-result:" + cachedNewsList);
                        callback.onSuccess(cachedNewsList);
                    }
                }
                // onStart is called again even after a cached replay, so with useCache set a
                // caller can get onStart and onSuccess twice, first with cached and then with
                // fresh data.
                if (callback != null) {
                    callback.onStart();
                }
                Call requestNewsList = NewsListService.getInstance().requestNewsList(olderVersion, urlParams, params, token, nonce);
                // The reply handler gets the cache key rather than the full query, so caching and
                // fallback use the same key as the lookup above.
                requestNewsList.enqueue(new ResponseCallback(this, nonce, deviceId, cacheKey));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }

        public void onStart() {
        }

        /**
         * Token-fetch errors are passed straight to the caller's callback.
         */
        public void onError(String error){
            if (callback != null) {
                callback.onError(error);
            }
        }

        /**
         * Turns a Retrofit reply into a callback result; every failed branch goes through
         * onFailure, which never reads its arguments, so calling it with nulls is enough.
         */
        static class ResponseCallback implements Callback {
            final FetchTask fetchTask;
            final String nonce;
            final String deviceId;
            /**
             * Despite its name this holds the cache key, the query with the signature removed.
             */
            final String urlParams;

            ResponseCallback(FetchTask fetchTask, String nonce, String deviceId, String urlParams) {
                this.fetchTask = fetchTask;
                this.nonce = nonce;
                this.deviceId = deviceId;
                this.urlParams = urlParams;
            }

            /**
             * Falls back to the cached list whatever useCache was, and reports an error only when
             * there is no usable entry.
             */
            public void onFailure(Call opts, Throwable throwable) {
                if (fetchTask.callback != null) {
                    String newsListCache = fetchTask.repo.cache.get("news_list_" + urlParams);
                    if (newsListCache != null && !"null".equalsIgnoreCase(newsListCache) && newsListCache.length() > 0) {
                        Logger.d("loadNewsList", "loadNewsList-result:" + newsListCache);
                        fetchTask.callback.onSuccess(newsListCache);
                    } else {
                        fetchTask.callback.onError("");
                    }
                }
            }

            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null && response.body().toString() != null) {
                        String responseBody = response.body().toString();
                        // An empty body is treated as a failure, as is a missing body or an
                        // unsuccessful HTTP status.
                        if (!StringUtils.isEmpty(responseBody)) {
                            try {
                                // The reply is decrypted with this request's nonce and device id,
                                // so it cannot be decoded with the values of another call.
                                String result = StringUtils.decrypt(nonce, deviceId, responseBody);
                                JSONObject jsonObj = new JSONObject(result);
                                // A reply with both "success" and "msg" keys never reaches the
                                // caller as success; only a reply lacking one of them is cached
                                // and delivered.
                                if (jsonObj.has("success") && jsonObj.has("msg")) {
                                    if (!jsonObj.optBoolean("success")) {
                                        // On an invalid-token message the stored app_token is
                                        // removed and the whole load is re-run from the token
                                        // fetch with the same parameters and callback.
                                        if (RequestParams.isTokenInvalid(jsonObj.optString("msg"))) {
                                            CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                            if (fetchTask.repo.retryCount < 3) {
                                                fetchTask.repo.loadNewsList(fetchTask.page, fetchTask.pageSize, fetchTask.sortOrder, fetchTask.type, fetchTask.categoryName, fetchTask.columnId, fetchTask.useCache, fetchTask.callback);
                                                // Incremented after the new load is started; with
                                                // the limit of three, the fourth invalid-token reply
                                                // goes to onFailure.
                                                fetchTask.repo.retryCount++;
                                            } else {
                                                onFailure(null, null);
                                            }
                                        } else {
                                            onFailure(null, null);
                                        }
                                    } else {
                                        onFailure(null, null);
                                    }
                                } else {
                                    // Non-JSON text is still passed to the caller but is not
                                    // cached.
                                    if (fetchTask.repo.isJsonText(result)) {
                                        fetchTask.repo.cache.put("news_list_" + urlParams, result);
                                    }
                                    if (fetchTask.callback != null) {
                                        fetchTask.callback.onSuccess(result);
                                    }
                                }
                            } catch (Exception e) {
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
        }
    }
}
