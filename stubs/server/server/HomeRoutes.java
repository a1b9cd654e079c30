// The server replacement's home endpoints: the hot searches (the articles most searched for).
// Logging out is AccountRoutes' /api/logout.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void install(NewsServer s) {
        s.signed("/api/getHotSearchDy", req -> {
            JsonArray ids = s.data.getAsJsonObject("hotSearch").getAsJsonArray(req.param("type"));
            if (ids == null) {
                return Json.fail("没有这类热搜");
            }
            String column = req.param("columnID");
            boolean all = column == null || column.isEmpty() || column.equals("0");
            JsonArray list = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject article = article(s, id.getAsInt());
                if (article != null && (all || article.get("columnID").getAsString().equals(column))) {
                    list.add(article);
                }
            }
            return Json.ok("msg", "", "articleList", list);
        });
    }

    /** The article of this fileID in any column, or null. */
    static JsonObject article(NewsServer s, int fileID) {
        for (String column : s.data.getAsJsonObject("articles").keySet()) {
            for (JsonElement article : s.data.getAsJsonObject("articles").getAsJsonArray(column)) {
                if (article.getAsJsonObject().get("fileID").getAsInt() == fileID) {
                    return article.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
