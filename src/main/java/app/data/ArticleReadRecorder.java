/*
 * Keeps the praised article ids as one HashSet under one cache key. Each check or record loads the
 * whole set, and record writes it back. load is shared with CollectLocalStore.
 */
package app.data;

import com.galvovex.sbxiangxinews.ReaderApplication;

import java.util.HashSet;

import cache.CacheManager;

/** The articles praised on this device (kept in the app's cache). */
public class ArticleReadRecorder {
    private static final ArticleReadRecorder INSTANCE = new ArticleReadRecorder();
    private static final String KEY = "praised_articles";

    public static ArticleReadRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * A missing entry, or anything under the key that is not a HashSet, gives a new empty set that
     * callers can fill and put back.
     */
    @SuppressWarnings("unchecked")
    static HashSet<String> load(String key) {
        Object ids = CacheManager.getInstance(ReaderApplication.applicationContext).getAsObject(key);
        return ids instanceof HashSet ? (HashSet<String>) ids : new HashSet<>();
    }

    public boolean isPraised(String articleId) {
        return load(KEY).contains(articleId);
    }

    /**
     * Recording an id that is already there still writes the same set back to the cache.
     */
    public void record(String articleId) {
        HashSet<String> ids = load(KEY);
        ids.add(articleId);
        CacheManager.getInstance(ReaderApplication.applicationContext).put(KEY, ids);
    }
}
