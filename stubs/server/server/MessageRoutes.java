// The server replacement's message endpoints: a user's unread system messages, reading one, a
// message's details, clearing an interaction reminder, and the push history.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MessageRoutes {
    /** Push history items per page. */
    static final int PAGE = 3;

    private MessageRoutes() {
    }

    static void install(NewsServer s) {
        s.signed("/api/getAppSysMsgUnRead", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            JsonArray ids = new JsonArray();
            for (JsonElement msg : s.data.getAsJsonArray("sysMessages")) {
                if (isFor(msg.getAsJsonObject(), req.param("uid")) && !isRead(msg.getAsJsonObject(), req.param("uid"))) {
                    ids.add(msg.getAsJsonObject().get("msgID"));
                }
            }
            return ActivityRoutes.ok("list", ids);
        });
        s.signed("/api/readAppSysMsg", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            JsonObject msg = message(s, req.param("msgID"));
            if (msg == null || !isFor(msg, req.param("uid"))) {
                return Json.fail("消息不存在");
            }
            if (!isRead(msg, req.param("uid"))) {
                msg.getAsJsonArray("readBy").add(Integer.parseInt(req.param("uid")));
            }
            return ActivityRoutes.ok();
        });
        s.signed("/api/getAppSysMsgInfo", req -> {
            JsonObject msg = message(s, req.param("msgID"));
            if (msg == null) {
                return Json.fail("消息不存在");
            }
            JsonObject info = msg.deepCopy();
            info.remove("readBy");
            info.remove("toUid");
            return ActivityRoutes.ok("info", info);
        });
        s.signed("/api/removeInteractionStatusDy", req -> {
            JsonArray interactions = s.data.getAsJsonArray("interactions");
            for (int i = 0; i < interactions.size(); i++) {
                if (interactions.get(i).getAsJsonObject().get("id").getAsString().equals(req.param("id"))) {
                    interactions.remove(i);
                    return ActivityRoutes.ok();
                }
            }
            return Json.fail("提醒不存在");
        });
        s.signed("/api/getPushHistoryList", req -> {
            JsonArray all = s.data.getAsJsonArray("pushHistory");
            // lastFileID is the fileID of the last item the app has (0 for the first page).
            int lastFileID = req.intParam("lastFileID", 0);
            int from = 0;
            for (int i = 0; i < all.size() && lastFileID > 0; i++) {
                if (all.get(i).getAsJsonObject().get("fileID").getAsInt() == lastFileID) {
                    from = i + 1;
                }
            }
            JsonArray page = Json.page(all, from, PAGE);
            int last = page.size() > 0 ? page.get(page.size() - 1).getAsJsonObject().get("fileID").getAsInt() : lastFileID;
            return ActivityRoutes.ok("list", page, "lastFileID", last, "rowNumber", req.intParam("rowNumber", 0) + page.size());
        });
    }

    /** Whether a message goes to this user: to everyone (toUid 0) or to them. */
    static boolean isFor(JsonObject msg, String uid) {
        return msg.get("toUid").getAsInt() == 0 || msg.get("toUid").getAsString().equals(uid);
    }

    static boolean isRead(JsonObject msg, String uid) {
        for (JsonElement reader : msg.getAsJsonArray("readBy")) {
            if (reader.getAsString().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject message(NewsServer s, String msgID) {
        for (JsonElement msg : s.data.getAsJsonArray("sysMessages")) {
            if (msg.getAsJsonObject().get("msgID").getAsString().equals(msgID)) {
                return msg.getAsJsonObject();
            }
        }
        return null;
    }
}
