/*
 * Builds and sends one signed request for a page of news, once an app token is available, and on
 * refresh it first serves a cached copy. The token arrives in onSuccess as sSid. The fetcher then
 * picks one of four endpoints and signs the common parameters together with the page fields. It
 * looks up the cache under the query with its sign removed, then enqueues the call. All inputs are
 * fixed at construction, while followRowNumber lives on the shared NewsListLoader: it is read here
 * and updated by NewsListResponseCallback, which also handles the response, caching and token
 * retries.
 */
package com.galvovex.sbxiangxinews.home.model;

import android.app.Activity;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import callback.ResultCallback;
import logging.Logger;
import app.webview.RequestParams;
import retrofit2.Call;
import crypto.SignUtils;

/**
 * Each instance carries the arguments of one load, and NewsListResponseCallback reads them back
 * for cache fallback and for retries, which build a fresh fetcher through the loader.
 */
class NewsListFetcher implements ResultCallback<String>{
    final NewsListLoader loader;
    final int columnId;
    final boolean isRefresh;
    final boolean isFollow;
    final int pageIndex;
    final int pageSize;
    final ResultCallback callback;
    final int pageOffset;
    final boolean skipCache;
    final int lastArticleId;
    final boolean isTagArticles;
    /**
     * Filled from the columnType argument of loadNewsList; only the getArticlesDy branch sends it.
     */
    final int articleType;
    final String elderMode;
    final String reportId;
    final Activity activity;

    NewsListFetcher(NewsListLoader loader,String reportId, int pageSize, int pageIndex, boolean isFollow, boolean isRefresh, int columnId,
                    int lastArticleId, boolean isTagArticles, int articleType, int pageOffset,
                    boolean skipCache, ResultCallback callback, String elderMode, Activity activity) {
        this.loader = loader;
        this.reportId = reportId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.isFollow = isFollow;
        this.isRefresh = isRefresh;
        this.columnId = columnId;
        this.lastArticleId = lastArticleId;
        this.isTagArticles = isTagArticles;
        this.articleType = articleType;
        this.pageOffset = pageOffset;
        this.skipCache = skipCache;
        this.callback = callback;
        this.elderMode = elderMode;
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(String error) {
        if (callback != null) {
            // Concatenating with an empty literal turns a null error into the text "null" rather
            // than passing null on.
            callback.onError("" + error);
        }
    }

    @Override
    public void onSuccess(String sSid) {

        HashMap<String, String> nurlParams = null;
        try {
            nurlParams = RequestParams.getCommonParams();
            String nonce = nurlParams.get("nonce");
            String deviceId = nurlParams.get("deviceID");
            String resVersion = nurlParams.get("resVersion");
            String urlParams = "";
            // Branch order sets priority: a non-empty reportId wins over isFollow, which wins over
            // isTagArticles, and with none of them set the column endpoint getArticlesDy is used.
            if (!StringUtils.isEmpty(reportId)) {
                String tempUrl = StringUtils.buildSignKey(sSid, "/userReport/getUserReportArticleList");
                // The signed text is a plain concatenation in a fixed order, so a missing map
                // entry appears as "null", and any change to the order changes the sign.
                String sign = SignUtils.sign(tempUrl, nurlParams.get("tenant")+nonce+nurlParams.get("timeStamp")+nurlParams.get("version")+ nurlParams.get("appVersion") +resVersion + nurlParams.get("uid") +reportId+pageSize+pageIndex+deviceId+ nurlParams.get("source"));
                urlParams = RequestParams.buildReportArticleListParams(reportId,
                        nurlParams.get("sid"),
                        pageIndex, pageSize,
                        deviceId,
                        ReaderApplication.getInstace().configBean.EngineerSetting.version,
                        nurlParams.get("uid"),
                        nurlParams.get("source"), sign);
            }else if (isFollow) {
                if (isRefresh) {
                    // A refresh restarts the follow feed, so the row number is zeroed before it
                    // goes into both the sign and the query.
                    loader.followRowNumber = 0;
                }

                String tempUrl = StringUtils.buildSignKey(sSid, "/api/getMyFollowTagArticles");
                // lastArticleId is signed only when it is positive; for example, columnId 5,
                // lastArticleId 0, pageIndex 1, pageSize 20 and followRowNumber 0 add "51200"
                // after uid.
                String sign = SignUtils.sign(tempUrl, nurlParams.get("tenant")
                        + nonce + nurlParams.get("timeStamp") +
                        nurlParams.get("version") + nurlParams.get("appVersion")
                        + resVersion + nurlParams.get("uid") + columnId + ((lastArticleId > 0 ? lastArticleId : "")) +pageIndex +pageSize+
                        loader.followRowNumber +deviceId+ nurlParams.get("source"));

                urlParams = RequestParams.buildFollowTagArticlesParams(nurlParams.get("sid"),
                        columnId, lastArticleId, loader.followRowNumber, pageIndex,
                        pageSize, deviceId,
                        ReaderApplication.getInstace().configBean.EngineerSetting.version,
                        nurlParams.get("uid"),
                        nurlParams.get("source"), sign);
            }else if (isTagArticles) {
                String tempUrl = StringUtils.buildSignKey(sSid, "/api/getTagsArticles");
                String sign = SignUtils.sign(tempUrl, nurlParams.get("tenant")+nonce+nurlParams.get("timeStamp")+nurlParams.get("version")+ nurlParams.get("appVersion") +resVersion + nurlParams.get("uid") + ((lastArticleId > 0 ? lastArticleId : "")) +pageIndex +pageSize+
                        deviceId + nurlParams.get("source"));
                urlParams = RequestParams.buildTagArticlesParams(nurlParams.get("sid"),
                        pageIndex, pageSize, lastArticleId, deviceId,
                        nurlParams.get("uid"),nurlParams.get("source"), sign);
            }else {
                String tempUrl = StringUtils.buildSignKey(sSid, "/api/getArticlesDy");
                // This sign leaves out uid, lastArticleId, articleType, pageOffset and skipCache,
                // although the query built below carries them.
                String sign = SignUtils.sign(tempUrl, nurlParams.get("tenant")+nonce+nurlParams.get("timeStamp")+nurlParams.get("version")+ nurlParams.get("appVersion") +resVersion + columnId+ pageIndex +pageSize+
                        deviceId + nurlParams.get("source"));

                urlParams = RequestParams.buildArticlesDyParams(articleType,
                        nurlParams.get("sid"), columnId, pageIndex,
                        pageSize, lastArticleId, deviceId,
                        ReaderApplication.getInstace().configBean.EngineerSetting.version,
                        pageOffset, nurlParams.get("uid"),
                        skipCache,nurlParams.get("source"),sign);

            }

            Logger.d("", "-loadNewsList-urlParams:" + urlParams);

            // 先加载缓存
            // The sign changes with every nonce, so the list is stored under the query without it.
            String cacheKey = urlParams.replaceAll("&sign=[^&]*", "");
            String key = "news_list_";
            key += cacheKey;
            String result = loader.cache.get(key);
            // Only a refresh shows the cached list, and skipCache bypasses it; a non-empty entry
            // other than the text "null" counts as a hit. On a hit the callback sees onStart and
            // onSuccess from the cache, then onStart again for the network call, so it can receive
            // two results.
            if (result != null && !"null".equalsIgnoreCase(result) && result.length() > 0 && !skipCache) {
                if (callback != null && isRefresh) {
                    callback.onStart();
                    Logger.d("loadNewsList", "loadNewsList-result:" + result);
                    callback.onSuccess(result);
                }
            }
            // 再请求新闻
            if (callback != null) {
                callback.onStart();
            }
            // nonce is passed on its own because the elder-mode path in NewsListService puts it
            // into a header map.
            Call call = NewsListService.getInstance().requestNewsList(elderMode, urlParams, nurlParams, sSid, nonce);

            // The sign-free query is handed on so that the response is stored under the same key
            // that was read above.
            call.enqueue(new NewsListResponseCallback(NewsListFetcher.this, cacheKey));

        } catch (GeneralSecurityException e) {
            // A signing failure is only printed, and the callback receives neither a result nor an
            // error.
            e.printStackTrace();
        }
    }
}
