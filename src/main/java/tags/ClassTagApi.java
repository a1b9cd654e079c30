/*
 * One shared instance fetches the labels with a signed GET. It caches the reply's list array, as
 * JSON text, in CacheManager under a key for each type. Later calls with fromCache parse that text
 * with Gson instead of asking the server. Any failure, whether in the request or in reading the
 * reply, reaches the caller as onError(null).
 */
package tags;

import app.net.RequestManager;
import app.webview.RequestParams;

import cache.CacheManager;

import callback.ResultCallback;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.classTag.bean.ClassTagBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/** The labels (interest tags) an article can be given, from the server. */
public class ClassTagApi {
    private static final ClassTagApi instance = new ClassTagApi();

    public static ClassTagApi getInstance() {
        return instance;
    }

    /**
     * The labels of a kind (0 for all). With fromCache the labels fetched last time are handed on
     * when there are any; each fetch is kept for that.
     */
    public void getClassTags(int type, ResultCallback<ArrayList<ClassTagBean>> callback, boolean fromCache) {
        CacheManager cache = CacheManager.getInstance(ReaderApplication.applicationContext);
        // One cache entry per type; for example, type 0 is kept under class_tags_0.
        String key = "class_tags_" + type;
        // With fromCache false the cache is never read: the server is always asked, and the entry
        // is refreshed.
        if (fromCache && cache.get(key) != null) {
            callback.onSuccess(parse(cache.get(key)));
            return;
        }
        String sid = RequestParams.getCommonParams().get("sid");
        RequestManager.getInstance().signedGet("/creationApi/getClassTags", RequestParams.classTagsUrl(sid, type), String.valueOf(type), new ResultCallback<String>() {
            @Override
            public void onSuccess(String reply) {
                String list;
                try {
                    // Only the list array is kept; a reply without it throws, which leads to
                    // onError and leaves the cache as it was.
                    list = new JSONObject(reply).getJSONArray("list").toString();
                } catch (Exception e) {
                    callback.onError(null);
                    return;
                }
                // Stored before parsing, so the next fromCache call reuses exactly this text.
                cache.put(key, list);
                callback.onSuccess(parse(list));
            }

            @Override
            public void onError(String msg) {
                callback.onError(null);
            }
        });
    }

    /**
     * TypeToken keeps the generic element type, so Gson builds ClassTagBean elements rather than
     * maps.
     */
    private static ArrayList<ClassTagBean> parse(String list) {
        return new Gson().fromJson(list, new TypeToken<ArrayList<ClassTagBean>>() {
        }.getType());
    }
}
