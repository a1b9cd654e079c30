/*
 * Works the same way as ArticleReadRecorder under its own key: reads reuse
 * ArticleReadRecorder.load, and every change rewrites the whole set.
 */
package app.data;

import com.galvovex.sbxiangxinews.ReaderApplication;

import java.util.HashSet;

import cache.CacheManager;

/** The articles collected on this device (kept in the app's cache). */
public class CollectLocalStore {
    private static final CollectLocalStore INSTANCE = new CollectLocalStore();
    private static final String KEY = "collected_articles";

    public static CollectLocalStore getInstance() {
        return INSTANCE;
    }

    public boolean isCollected(String articleId) {
        return ArticleReadRecorder.load(KEY).contains(articleId);
    }

    /**
     * Adding an id that is already there, or removing one that is absent, leaves the set unchanged
     * but still writes it back.
     */
    public void setCollected(String articleId, boolean collected) {
        HashSet<String> ids = ArticleReadRecorder.load(KEY);
        if (collected) {
            ids.add(articleId);
        } else {
            ids.remove(articleId);
        }
        CacheManager.getInstance(ReaderApplication.applicationContext).put(KEY, ids);
    }
}
