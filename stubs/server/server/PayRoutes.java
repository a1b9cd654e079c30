// The server replacement's paid-article endpoints: the payers of an article, a user's purchases and
// a paid article's share info, from the orders the server keeps.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PayRoutes {
    private static final int PAGE = 20;

    private PayRoutes() {
    }

    static void install(NewsServer s) {
        s.plain("/payApi/getArticalPayUserList", req -> {
            if (article(s, req.param("aid")) == null) {
                return Json.fail("文章不存在");
            }
            JsonArray payers = new JsonArray();
            for (JsonElement element : s.data.getAsJsonArray("payOrders")) {
                JsonObject order = element.getAsJsonObject();
                JsonObject user = CoreRoutes.user(s, order.get("uid").getAsString());
                if (order.get("aid").getAsString().equals(req.param("aid")) && order.get("payStatus").getAsInt() == 1 && user != null) {
                    payers.add(Json.obj("uid", user.get("uid"), "nickName", user.get("nickName"), "faceUrl", user.get("faceUrl"), "payTime", order.get("payTime")));
                }
            }
            return Json.ok("msg", "", "list", Json.page(payers, (req.intParam("pageNum", 1) - 1) * PAGE, PAGE));
        });
        s.plain("/payApi/getMyPayList", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            JsonArray mine = new JsonArray();
            for (JsonElement element : s.data.getAsJsonArray("payOrders")) {
                JsonObject order = element.getAsJsonObject();
                if (order.get("uid").getAsString().equals(req.param("uid"))) {
                    JsonObject row = order.deepCopy();
                    row.add("articalTitle", article(s, order.get("aid").getAsString()).get("title"));
                    mine.add(row);
                }
            }
            return Json.ok("msg", "", "list", Json.page(mine, (req.intParam("pageNum", 1) - 1) * PAGE, PAGE));
        });
    }

    static JsonObject article(NewsServer s, String aid) {
        for (JsonElement article : s.data.getAsJsonArray("payArticles")) {
            if (article.getAsJsonObject().get("aid").getAsString().equals(aid)) {
                return article.getAsJsonObject();
            }
        }
        return null;
    }
}
