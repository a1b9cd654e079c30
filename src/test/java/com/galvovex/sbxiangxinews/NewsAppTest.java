/*
 * Adds the news screens' setup on top of AppTest. JUnit runs AppTest's before-method first, so the
 * server already exists when this one rebinds the app cache, loads the server's config into the
 * application and logs out. login, addArticles and the list helpers all work on the server's JSON
 * data and on the adapters of the screens' list views.
 */
package com.galvovex.sbxiangxinews;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.welcome.beans.ConfigResponse;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;

import cache.CacheManager;
import core.ApiCallback;

/** The news screens' tests: the server config loaded, logged out, and helpers to read lists. */
public abstract class NewsAppTest extends AppTest {
    @Before
    public void loadConfig() {
        // The application was made before AppTest dropped the cache singleton of the last test.
        ReaderApplication.getInstace().mCache = CacheManager.getInstance(ReaderApplication.applicationContext);
        ReaderApplication.getInstace().configresponse = ConfigResponse.objectFromData(server.data.get("config").toString());
        ApiCallback.isLogined = false;
    }

    /** Logs the server's user uid in, as the login screen leaves it. */
    protected void login(int uid) {
        // uid counts from 1, so user 1 is element 0 of the server's users array. The record is
        // cached under login and the logged-in flag is set to match; a uid past the array's end
        // throws.
        CacheManager.getInstance(ReaderApplication.applicationContext).put("login", server.data.getAsJsonArray("users").get(uid - 1).toString());
        ApiCallback.isLogined = true;
    }

    /** The rows of a list: their title, or title and info joined by " | ". */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Footer views come last in the adapter, so the count minus the footers leaves only data
        // rows. Header views, if a list has any, would be read as rows.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // A Map row with title A and info B reads "A | B", and a missing key reads as null.
            // Any other item uses its string form.
            rows.add(item instanceof Map ? ((Map<?, ?>) item).get("title") + " | " + ((Map<?, ?>) item).get("info") : String.valueOf(item));
        }
        return rows;
    }

    protected static TextView footer(ListView list) {
        // The last adapter position is the footer, and the adapter hands back the footer view
        // itself. The cast expects that view to be a TextView.
        return (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    /** Pulls the list down from its top. */
    protected static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Down at y 20, a move to 300 after 50 ms, then up at 600 after 100 ms: a long downward
        // drag that starts near the top.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Adds count articles to a column of the server, each newer than the seeded ones. */
    protected void addArticles(String column, int count) {
        // The target column must already be an array in the articles data, or this is null and the
        // add fails.
        JsonArray articles = server.data.getAsJsonObject("articles").getAsJsonArray(column);
        for (int i = 0; i < count; i++) {
            // Each copy starts from the first article of column 11 and gets its own fileID, the
            // title 新闻i and the hour i on a later day than the seeded articles, so the last copy
            // is the newest. The hours stay valid only for up to 24 copies.
            articles.add(server.data.getAsJsonObject("articles").getAsJsonArray("11").get(0).getAsJsonObject().deepCopy());
            articles.get(articles.size() - 1).getAsJsonObject().addProperty("fileID", 2000 + i);
            articles.get(articles.size() - 1).getAsJsonObject().addProperty("title", "新闻" + i);
            articles.get(articles.size() - 1).getAsJsonObject().addProperty("publishTime", String.format("2026-12-15 %02d:00:00", i));
        }
    }
}
