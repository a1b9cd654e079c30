package app.webview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Turns a reply's article list into the rows the lists show: one map of fields per article. */
public class ArticleListBuilder {

    /** map: "articles" (the list as JSON text), "version", "hasMore"; rows in the list's order. */
    public static ArrayList<HashMap<String, String>> parseArticles(HashMap<String, Object> map, int type) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        Object articles = map.get("articles");
        if (articles == null) {
            return rows;
        }
        try {
            JSONArray list = new JSONArray(articles.toString());
            for (int i = 0; i < list.length(); i++) {
                JSONObject article = list.getJSONObject(i);
                HashMap<String, String> row = new HashMap<>();
                for (Iterator<String> keys = article.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, article.optString(key));
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            Logger.error("ArticleListBuilder", e.getMessage());
        }
        return rows;
    }
}
