/*
 * Assembles list rows in three passes. First the articles in their order, each defaulting to
 * articleType "0". Then each ad is inserted at its position, adjusted for the ads already put in
 * and kept inside the list's bounds. Finally the notice is placed at index 0. Each part is parsed
 * from its toString text, so strings or Gson values both work; a missing part adds nothing.
 */
package app.webview;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a news list reply's parts into the rows of a list, each row the fields of one item as
 * text (nested arrays and objects as their JSON): the notice first, then the articles with the
 * ads put in at their positions. Every row carries an articleType ("notice" and "ad" for those).
 */
public final class ArticleListBuilder {
    private ArticleListBuilder() {
    }

    /**
     * map: "articles" (JSON array of articles), "adv" (JSON array of ads, each with a position),
     * "notice" (a NoticeColumn's JSON). type: 0, the only form the lists use.
     */
    public static ArrayList<HashMap<String, String>> build(HashMap<String, Object> map, int type) {
        // Articles keep any articleType of their own; only those without one get "0".
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (JsonElement article : array(map.get("articles"))) {
            rows.add(row(article.getAsJsonObject(), "0"));
        }
        int inserted = 0;
        for (JsonElement ad : array(map.get("adv"))) {
            HashMap<String, String> row = row(ad.getAsJsonObject(), "ad");
            // Overwrites any articleType the ad carried, which putIfAbsent in row would have kept.
            row.put("articleType", "ad");
            // The position is taken in the list as it grows, plus the ads already inserted; an ad
            // with no position goes last. For example, with 5 articles and two ads both at 1, the
            // first lands at index 1 and the second at 2.
            int position = ad.getAsJsonObject().has("position") ? ad.getAsJsonObject().get("position").getAsInt() + inserted : rows.size();
            // Clamped into 0 to size: a negative position goes first, and position 9 in a 6-row
            // list goes to index 6, the end.
            rows.add(Math.max(0, Math.min(position, rows.size())), row);
            inserted++;
        }
        Object notice = map.get("notice");
        if (notice != null) {
            // Only the notice's "column" object supplies the row's fields.
            JsonObject column = JsonParser.parseString(notice.toString()).getAsJsonObject().getAsJsonObject("column");
            HashMap<String, String> row = row(column, "notice");
            row.put("articleType", "notice");
            row.put("title", column.has("columnName") ? column.get("columnName").getAsString() : "");
            // The whole notice JSON is kept as text next to the column's fields.
            row.put("notice", notice.toString());
            // Added after the ads, so ad positions never count the notice row.
            rows.add(0, row);
        }
        return rows;
    }

    /**
     * null text or JSON that is not an array gives an empty array; text that is not JSON at all
     * makes the parser throw.
     */
    private static JsonArray array(Object json) {
        if (json == null) {
            return new JsonArray();
        }
        JsonElement element = JsonParser.parseString(json.toString());
        return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static HashMap<String, String> row(JsonObject item, String defaultType) {
        HashMap<String, String> row = new HashMap<>();
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            JsonElement value = field.getValue();
            if (!value.isJsonNull()) {
                // Primitives keep their plain text, for example 12 becomes "12" and a string loses
                // its quotes. Arrays and objects become their JSON text. JSON nulls are skipped,
                // so the key is simply absent from the row.
                row.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        row.putIfAbsent("articleType", defaultType);
        return row;
    }
}
