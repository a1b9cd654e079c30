/*
 * Carries one news list load's arguments and runs once the app token arrives. It signs the
 * request, builds the query string, serves any cached copy at once, and then sends the network
 * request so fresh data follows. The same instance is handed to NewsListResponseCallback, which
 * reads these fields to retry with identical arguments after an expired token.
 */
package app.presenter;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.home.model.NewsListService;
import com.galvovex.sbxiangxinews.util.StringUtils;

import callback.ResultCallback;
import crypto.SignUtils;
import logging.Logger;

import java.security.GeneralSecurityException;
import java.util.HashMap;

class NewsListRequest implements ResultCallback<String> {

    /**
     * The arguments are kept in final fields so a retry can repeat the load unchanged.
     */
    final NewsListLoader loader;
    final String keyword;
    final int columnId;
    final int lastFileId;
    final int rowNumber;
    final String columnName;
    final int adLastId;
    final ResultCallback<String> callback;
    final boolean useCache;

    NewsListRequest(NewsListLoader loader,
                    String keyword, int columnId, int lastFileId, int rowNumber, String columnName,
                    int adLastId, ResultCallback<String> callback, boolean useCache) {
        this.loader = loader;
        this.keyword = keyword;
        this.columnId = columnId;
        this.lastFileId = lastFileId;
        this.rowNumber = rowNumber;
        this.columnName = columnName;
        this.adLastId = adLastId;
        this.callback = callback;
        this.useCache = useCache;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFail(String errorMsg) {
        // A failed token fetch is passed to the caller as onError.
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }

    @Override
    public void onSuccess(String url) {
        // The result of the token fetch arrives as url; it becomes part of the signing key and is
        // passed to the service.
        HashMap params = RequestParams.getCommonParams();
        try {
            final String nonce = (String) params.get("nonce");
            final String deviceId = (String) params.get("deviceID");

            // This fixed version is both signed and sent in the query, so the two always agree.
            final String version = "1";
            String resVersion = ((String) params.get("resVersion"));
            // Concatenated without separators in this order. For example keyword "t", columnId 12,
            // version "1", lastFileId 0 and rowNumber 20 add "t121020".
            String appSign = SignUtils
                    .sign(StringUtils.
                                    buildSignKey(url,
                                            "/api/getMyArticlesStat"),
                            (String) params.get("tenant") + nonce +
                                    params.get("timeStamp") +
                                    params.get("version") +
                                    params.get("appVersion") +
                                    resVersion +
                                    params.get("uid") +
                                    keyword +
                                    columnId +
                                    version +
                                    lastFileId +
                                    rowNumber +
                                    params.get("deviceID") +
                                    params.get("source"));

            String urlParams = RequestParams.buildNewsListUrl(
                    ((String) params.get("sid"))
                    , columnId
                    , lastFileId
                    , rowNumber
                    , (String) params.get("deviceID")
                    , columnName
                    , keyword
                    , adLastId
                    , (String) params.get("uid")
                    , (String) params.get("source")
                    , appSign
                    , version);

            Logger.d("", "-loadNewsList-urlParams:" + urlParams);
            // The key is the built query string without the sign, which changes with every nonce;
            // the response callback writes the same key.
            String cacheKey = urlParams.replace(appSign, "");
            // An entry stored as the text "null" or as an empty string counts as absent.
            String json = loader.cacheManager.get("news_list_" + cacheKey);
            if (json != null && !"null".equalsIgnoreCase(json) && json.length() > 0) {
                // With useCache the caller gets onStart and the cached list first; the network
                // request below still runs, so onSuccess can fire twice, cached data then fresh.
                if (callback != null && useCache) {
                    callback.onStart();
                    Logger.d("loadNewsList", "loadNewsList-result:" + json);
                    callback.onSuccess(json);
                }
            }

            // onStart fires again before the network request, even after a cached result.
            if (callback != null) callback.onStart();
            // Apps flagged olderVersion ask for "1" here and the rest for "0".
            String enableZlib = ReaderApplication.getInstace().olderVersion ? "1" : "0";

            NewsListService.getInstance().requestNewsList(
                    enableZlib,
                    urlParams,
                    params,
                    url,
                    nonce).enqueue(new NewsListResponseCallback(this, nonce, deviceId, cacheKey));

        } catch (GeneralSecurityException e) {
            // A signing error is only printed; the caller gets no callback.
            e.printStackTrace();
        }
    }
}
