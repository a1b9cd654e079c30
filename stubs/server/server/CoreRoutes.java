// The server replacement's core endpoints: app token, app config, column articles and columns,
// the user's base info with their activity reminder.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CoreRoutes {
    private CoreRoutes() {
    }

    static void install(NewsServer s) {
        s.plain("/api/getAppToken", req -> {
            if (req.param("deviceID") == null || req.param("sign") == null) {
                return Json.fail("缺少设备或签名");
            }
            return Json.ok("authtoken", s.issueToken(req.param("deviceID")), "expires_in", s.tokenLifetime);
        });
        s.plain("/api/getConfig", req -> Json.copy(s.data.get("config")));
        s.signed("/api/getArticlesDy", req -> {
            JsonArray all = s.data.getAsJsonObject("articles").getAsJsonArray(req.param("columnId"));
            if (all == null) {
                all = s.data.getAsJsonObject("politicalArticles").getAsJsonArray(req.param("columnId"));
            }
            if (all == null && QuaneRioRoutes.COLUMN.equals(req.param("columnId"))) {
                all = QuaneRioRoutes.column(s, req.param("uid"));
            }
            if (all == null) {
                all = new JsonArray();
            }
            // pageIndex is the fileID of the last article the app has (0 for the first page).
            int lastFileID = req.intParam("pageIndex", 0);
            int from = 0;
            for (int i = 0; i < all.size() && lastFileID > 0; i++) {
                if (all.get(i).getAsJsonObject().get("fileID").getAsInt() == lastFileID) {
                    from = i + 1;
                }
            }
            // A pageSize of 0 asks for the server's own page of 10.
            int pageSize = req.intParam("pageSize", 20);
            return Json.obj("list", Json.page(all, from, pageSize > 0 ? pageSize : 10), "recLastID", 0);
        });
        s.signed("/api/getColumnsDy", req -> {
            JsonArray columns = new JsonArray();
            for (JsonElement column : s.data.getAsJsonArray("columns")) {
                if (column.getAsJsonObject().get("parentID").getAsString().equals(req.param("columnId"))) {
                    columns.add(column);
                }
            }
            return Json.obj("columns", columns);
        });
        s.signed("/api/getUserBaseInfoDy", req -> {
            JsonObject user = user(s, req.param("uid"));
            if (user == null) {
                return Json.fail("用户不存在");
            }
            JsonObject info = user.deepCopy();
            info.remove("password");
            for (JsonElement interaction : s.data.getAsJsonArray("interactions")) {
                if (interaction.getAsJsonObject().get("uid").getAsString().equals(req.param("uid"))) {
                    info.add("interaction", interaction.deepCopy());
                }
            }
            info.addProperty("success", true);
            info.addProperty("msg", "");
            return info;
        });
    }

    /** The user of this uid, or null. */
    static JsonObject user(NewsServer s, String uid) {
        for (JsonElement user : s.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }
}
