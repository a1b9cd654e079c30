// The server replacement's ask-bar endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

final class QuaneRioRoutes {
    private QuaneRioRoutes() {
    }

    static void install(NewsServer s) {
        // Follows or unfollows an ask bar; the reply is not encrypted.
        s.plain("/api/submitQuaneRioPlusFollow", req -> {
            if (req.param("uid") == null || CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            JsonArray follows = s.data.getAsJsonObject("quanerioFollows").getAsJsonArray(req.param("uid"));
            if (follows == null) {
                follows = new JsonArray();
                s.data.getAsJsonObject("quanerioFollows").add(req.param("uid"), follows);
            }
            JsonPrimitive aid = new JsonPrimitive(req.param("aid"));
            if (follows.remove(aid)) {
                return Json.ok("msg", "已取消关注", "isFollow", 0);
            }
            follows.add(aid);
            return Json.ok("msg", "关注成功", "isFollow", 1);
        });
    }
}
