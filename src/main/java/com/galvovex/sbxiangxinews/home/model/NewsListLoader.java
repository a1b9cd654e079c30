/*
 * Process-wide entry point for news list loads. It hands a NewsListFetcher holding the request
 * arguments to RequestManager.fetchAppToken, and it keeps the state that every load shares: the
 * list cache, the follow-feed row number and the token retry count.
 */
package com.galvovex.sbxiangxinews.home.model;

import android.app.Activity;

import com.galvovex.sbxiangxinews.ReaderApplication;

import cache.CacheManager;
import callback.ResultCallback;
import app.net.RequestManager;

public class NewsListLoader {
    // 单例实例（volatile + 双重检查锁定）
    private static volatile NewsListLoader instance;


    /**
     * Never reset here; NewsListResponseCallback raises it once per token retry and stops retrying
     * at 3.
     */
    public int retryCount = 0;

    // 其他成员变量
    public CacheManager cache = CacheManager.getInstance(ReaderApplication.applicationContext);
    /**
     * Set from each follow-feed response, zeroed on refresh, and sent with the next follow
     * request.
     */
    int followRowNumber;

    // 私有构造函数，防止外部实例化
    private NewsListLoader() {
    }

    // 提供全局访问点
    public static NewsListLoader getInstance() {
        if (instance == null) {
            synchronized (NewsListLoader.class) {
                if (instance == null) {
                    instance = new NewsListLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Checks only the first and last characters, with no trimming: "[1]" passes, while " [1]" and
     * "[1" fail; null content throws.
     */
    final boolean isJsonContent(String content){
        if(content.startsWith("[")){
            return content.endsWith("]");
        } else if(content.startsWith("{")){
            return content.endsWith("}");
        }else{
            return false;
        }
    }

    /**
     * columnType is stored as the fetcher's articleType, and the call returns at once, since all
     * further work runs from the token callback.
     */
    public void loadNewsList(String reportId, String elderMode, boolean isTagArticles, boolean isFollow, Activity activity, int columnId, int pageIndex,
            int pageSize, int pageOffset, boolean skipCache, boolean isRefresh,
            int columnType, int lastArticleId, ResultCallback callback) {

        RequestManager requestManager = RequestManager.getInstance();
        requestManager.fetchAppToken(new NewsListFetcher(NewsListLoader.this,reportId, pageSize, pageIndex, isFollow, isRefresh, columnId,
                lastArticleId, isTagArticles, columnType, pageOffset, skipCache, callback, elderMode, activity));


    }

}
