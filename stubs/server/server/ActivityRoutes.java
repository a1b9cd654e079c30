// The server replacement's activity endpoints: groups, lists, details, statistics, and cancelling
// a registration.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ActivityRoutes {
    /** Activities per list page. */
    static final int PAGE = 3;

    private ActivityRoutes() {
    }

    static void install(NewsServer s) {
        s.signed("/activity/getGroup", req -> ok("list", s.data.getAsJsonArray("activityGroups")));
        s.signed("/activity/getActiveList", req -> {
            int typeId = req.intParam("typeId", 0);
            JsonArray all = new JsonArray();
            for (JsonElement activity : s.data.getAsJsonArray("activities")) {
                if (typeId == 0 || activity.getAsJsonObject().get("groupID").getAsInt() == typeId) {
                    all.add(activity);
                }
            }
            return ok("list", Json.page(all, req.intParam("page", 0) * PAGE, PAGE));
        });
        s.signed("/activity/getActiveInfo", req -> {
            JsonObject activity = activity(s, req.param("id"));
            if (activity == null) {
                return Json.fail("活动不存在");
            }
            activity.addProperty("viewCount", activity.get("viewCount").getAsInt() + 1);
            JsonObject info = activity.deepCopy();
            info.addProperty("success", true);
            info.addProperty("msg", "");
            return info;
        });
        s.signed("/activity/getActiveSata", req -> {
            JsonObject activity = activity(s, req.param("id"));
            if (activity == null) {
                return Json.fail("活动不存在");
            }
            int joinCount = 0;
            boolean isJoin = false;
            for (JsonElement registration : s.data.getAsJsonArray("activityRegistrations")) {
                if (registration.getAsJsonObject().get("activityID").equals(activity.get("id"))) {
                    joinCount++;
                    isJoin |= registration.getAsJsonObject().get("uid").getAsString().equals(req.param("uid"));
                }
            }
            return ok("info", Json.obj("joinCount", joinCount, "limitCount", activity.get("limitCount").getAsInt(),
                    "viewCount", activity.get("viewCount").getAsInt(), "isJoin", isJoin));
        });
        s.signed("/activity/cancleActive", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            JsonObject activity = activity(s, req.param("id"));
            if (activity == null) {
                return Json.fail("活动不存在");
            }
            JsonArray registrations = s.data.getAsJsonArray("activityRegistrations");
            for (int i = 0; i < registrations.size(); i++) {
                JsonObject registration = registrations.get(i).getAsJsonObject();
                if (registration.get("activityID").equals(activity.get("id")) && registration.get("uid").getAsString().equals(req.param("uid"))) {
                    registrations.remove(i);
                    return Json.obj("success", true, "msg", "已取消报名");
                }
            }
            return Json.fail("您未报名该活动");
        });
    }

    /** A success reply with the msg the app requires. */
    static JsonObject ok(Object... namesAndValues) {
        JsonObject obj = Json.ok(namesAndValues);
        obj.addProperty("msg", "");
        return obj;
    }

    static JsonObject activity(NewsServer s, String id) {
        for (JsonElement activity : s.data.getAsJsonArray("activities")) {
            if (activity.getAsJsonObject().get("id").getAsString().equals(id)) {
                return activity.getAsJsonObject();
            }
        }
        return null;
    }
}
