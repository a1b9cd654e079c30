/*
 * Starts news list loads and holds what every load shares: the cache and the retry counter for
 * expired tokens. A load first fetches an app token; NewsListRequest then signs and sends the
 * query, and NewsListResponseCallback handles the reply. Because the loader is a single lazily
 * built instance, the cache and the retry counter are shared by every list it loads.
 */
package app.presenter;

import com.galvovex.sbxiangxinews.ReaderApplication;

import app.net.RequestManager;
import callback.ResultCallback;
import cache.CacheManager;

public class NewsListLoader {

    private static volatile NewsListLoader instance;
    public CacheManager cacheManager = CacheManager
            .getInstance(ReaderApplication.applicationContext);
    /**
     * Reloads after an invalid token; NewsListResponseCallback stops reloading once this reaches 3.
     */
    public int retryCount = 0;

    private NewsListLoader() {
    }

    /**
     * Double-checked locking; the field is volatile so other threads see a fully built instance.
     */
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
     * Only the first and last characters are checked: "[1]" and "{}" pass, while "{a", "abc" and
     * "" fail.
     */
    final  boolean isJsonLike(String s) {
        if (s.startsWith("[")) {
            return s.endsWith("]");
        } else if (s.startsWith("{")) {
            return s.endsWith("}");
        } else {
            return false;
        }
    }


    public void loadNewsList(
            int columnId
            , int lastFileId
            , int rowNumber
            , int adLastId
            , String columnName
            , String keyword
            , boolean useCache
            , ResultCallback<String> callback) {

        // The request object takes the same values in a different order, with keyword first and
        // adLastId after columnName.
        RequestManager.getInstance().fetchAppToken(new NewsListRequest(this,
                keyword
                , columnId
                , lastFileId
                , rowNumber
                , columnName
                , adLastId
                , callback,
                useCache));
    }

}
