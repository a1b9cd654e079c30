/*
 * Turns the Retrofit result for one news list request into calls on the fetcher's ResultCallback,
 * and writes good responses into the shared cache. A non-blank body is parsed as a JSON object.
 * When it has both success and msg, it is delivered only if success is true; otherwise it may show
 * the tenant-expired dialog, start a token retry through NewsListLoader, or report msg as an
 * error. A body lacking either key is treated as a success. Transport errors, blank or unparseable
 * bodies and exhausted retries all end in onFailure, which falls back to the cached list.
 */
package com.galvovex.sbxiangxinews.home.model;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.util.StringUtils;

import org.json.JSONObject;

import cache.CacheManager;
import logging.Logger;
import app.webview.RequestParams;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * cacheKey holds urlParams without its sign and without the "news_list_" prefix, which is added
 * back on every cache read and write.
 */
class NewsListResponseCallback implements Callback {
    final NewsListFetcher fetcher;
    final String cacheKey;

    NewsListResponseCallback(NewsListFetcher fetcher, String cacheKey) {
        this.fetcher = fetcher;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // Both arguments are ignored, which lets the other paths pass nulls. The cache is read
        // again here, so a list stored after the fetcher's lookup is served too; with no usable
        // entry, or with skipCache set, the callback gets an empty error text.
        if (fetcher.callback != null) {
            String result = fetcher.loader.cache.get("news_list_" + cacheKey);
            if (result != null && !"null".equalsIgnoreCase(result) && result.length() > 0 && !fetcher.skipCache) {
                Logger.d("loadNewsList", "loadNewsList-result:" + result);
                fetcher.callback.onSuccess(result);
            } else {
                fetcher.callback.onError("");
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {

        if (response != null && response.isSuccessful()) {
            // The body's toString is taken as the response text.
            if (response.body() != null && response.body().toString() != null) {
                String result = response.body().toString();
                if (!StringUtils.isBlank(result)) {
                    try {

                        JSONObject jsonObject = new JSONObject(result);

                        if (fetcher.isFollow) {
                            // Read before the success check, so even a failed follow response sets
                            // the row number, to 0 when the key is absent.
                            fetcher.loader.followRowNumber = jsonObject.optInt("currentFollowRowNumber",0);
                        }

                        if (jsonObject.has("success") && jsonObject.has("msg")) {
                            if (jsonObject.optBoolean("success")) {
                                if (fetcher.loader.isJsonContent(result)) {
                                    // Stored before delivery, under the same prefixed key that
                                    // NewsListFetcher reads.
                                    fetcher.loader.cache.put("news_list_" + cacheKey, result);
                                }
                                //请求成功回调data
                                if (fetcher.callback != null) {
                                    fetcher.callback.onSuccess(result);
                                } else {
                                    onFailure(null, null);
                                }
                            } else {
                                String msg = jsonObject.optString("msg");
                                // Only this exact msg, with an Activity that is a BaseActivity,
                                // shows the dialog and returns, so the callback receives nothing
                                // in that case.
                                if ("租户已到期".equals(msg) && fetcher.activity != null && fetcher.activity instanceof BaseActivity) {
                                    ((BaseActivity) fetcher.activity).showTenantExpireDialog("404");
                                    return;
                                }
                                boolean relogin = RequestParams.isTokenInvalid(msg);
                                if (relogin) {
                                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                    // Up to 3 token retries in total, counted across all loads.
                                    // Beyond that, callback gets the failure.
                                    if (fetcher.loader.retryCount < 3) {
                                        fetcher.loader.loadNewsList(fetcher.reportId, fetcher.elderMode, fetcher.isTagArticles, fetcher.isFollow, fetcher.activity, fetcher.columnId, fetcher.pageIndex,
                                                fetcher.pageSize, fetcher.pageOffset, fetcher.skipCache, fetcher.isRefresh, fetcher.articleType, fetcher.lastArticleId, fetcher.callback);
                                        fetcher.loader.retryCount++;
                                    } else {
                                        // onFailure still hands back the cached list when one
                                        // exists, so exhausted retries can end in onSuccess.
                                        onFailure(null, null);
                                    }
                                } else {
                                    // Goes through the fetcher so that its null check on the
                                    // callback and its null-to-text handling apply.
                                    fetcher.onError(msg);
                                }
                            }
                        } else {
                            if (fetcher.loader.isJsonContent(result)) {
                                fetcher.loader.cache.put("news_list_" + cacheKey, result);
                            }
                            //请求成功回调data
                            if (fetcher.callback != null) {
                                fetcher.callback.onSuccess(result);
                            }
                        }
                    } catch (Exception e) {
                        // A top-level JSON array body fails the JSONObject parse and lands here.
                        // Exceptions thrown by the callback's own onSuccess are caught as well and
                        // lead to onFailure, which can then deliver the cached list.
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
