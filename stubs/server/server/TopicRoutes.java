// The server replacement's topic endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class TopicRoutes {
    private TopicRoutes() {
    }

    static void install(NewsServer s) {
        s.signed("/topicApi/insertDiscussDy", req -> {
            JsonObject topic = topic(s, req.param("topicID"));
            if (topic == null) {
                return Json.fail("话题不存在");
            }
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            if (req.param("content") == null || req.param("content").trim().isEmpty()) {
                return Json.fail("内容不能为空");
            }
            JsonArray discussions = topic.getAsJsonArray("discussions");
            int discussID = s.data.get("nextID").getAsInt();
            s.data.addProperty("nextID", discussID + 1);
            discussions.add(Json.obj("discussID", discussID, "uid", req.param("uid"), "content", req.param("content"),
                    "publishStatus", req.param("publishStatus"), "attUrls", req.param("attUrls")));
            return Json.ok("msg", "发表成功", "discussID", discussID);
        });
    }

    static JsonObject topic(NewsServer s, String topicID) {
        for (JsonElement topic : s.data.getAsJsonArray("topics")) {
            if (topic.getAsJsonObject().get("topicID").getAsString().equals(topicID)) {
                return topic.getAsJsonObject();
            }
        }
        return null;
    }
}
