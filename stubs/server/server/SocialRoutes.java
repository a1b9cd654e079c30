// The server replacement's social circle endpoints (/norreDor/...) and user follows: circle
// settings, circles with their notices and posts, areas, follows. Circles, notices and posts are
// written by their owners only.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class SocialRoutes {
    private SocialRoutes() {
    }

    static void install(NewsServer s) {
        s.signed("/norreDor/getCircleSetting", req -> {
            JsonObject info = s.data.getAsJsonObject("circleSetting").deepCopy();
            info.addProperty("createDeclare", s.url() + info.get("createDeclare").getAsString());
            return Json.ok("msg", "", "info", info);
        });
        s.signed("/norreDor/creatNorreDor", req -> {
            String title = decoded(req, "title");
            String description = decoded(req, "description");
            String refused = CoreRoutes.user(s, req.param("uid")) == null ? "请先登录"
                    : title.isEmpty() ? "请输入圈子名称" : description.isEmpty() ? "请输入圈子简介"
                    : blank(req, "circleAvatar") ? "请上传圈子头像" : blank(req, "imgUrl") ? "请上传圈子背景图" : null;
            if (refused != null) {
                return Json.fail(refused);
            }
            s.data.getAsJsonArray("circles").add(Json.obj("aid", nextID(s), "uid", Integer.parseInt(req.param("uid")), "title", title, "content", description,
                    "circleAvatar", req.param("circleAvatar"), "imgUrl", req.param("imgUrl"), "status", "audit", "notices", new JsonArray(), "posts", new JsonArray()));
            return Json.ok("msg", "创建成功，申请已提交至后台审核");
        });
        s.signed("/norreDor/getNorreDorList", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement circle : s.data.getAsJsonArray("circles")) {
                if ("open".equals(circle.getAsJsonObject().get("status").getAsString())) {
                    list.add(Json.obj("aid", circle.getAsJsonObject().get("aid"), "title", circle.getAsJsonObject().get("title")));
                }
            }
            return Json.ok("msg", "", "list", list);
        });
        s.signed("/norreDor/getSocialInfo", req -> {
            JsonObject circle = circle(s, req.param("aid"));
            if (circle == null) {
                return Json.fail("圈子不存在");
            }
            JsonObject info = Json.obj("aid", circle.get("aid"), "uid", circle.get("uid"), "title", circle.get("title"), "content", circle.get("content"));
            return Json.ok("msg", "", "info", info, "notices", circle.get("notices"), "posts", circle.get("posts"));
        });
        s.signed("/norreDor/getNorreDorNoticeInfo", req -> {
            for (JsonElement circle : s.data.getAsJsonArray("circles")) {
                JsonObject notice = find(circle.getAsJsonObject().getAsJsonArray("notices"), "noticeID", req.param("noticeID"));
                if (notice != null) {
                    return Json.ok("msg", "", "info", notice);
                }
            }
            return Json.fail("公告不存在");
        });
        s.signed("/norreDor/operateNorreDorNotice", req -> {
            JsonObject circle = circle(s, req.param("aid"));
            if (circle == null || !owns(circle, req.param("uid"))) {
                return Json.fail(circle == null ? "圈子不存在" : "只有圈主可以管理公告");
            }
            JsonArray notices = circle.getAsJsonArray("notices");
            if ("delete".equals(req.param("type"))) {
                return notices.remove(find(notices, "noticeID", req.param("noticeID"))) ? Json.ok() : Json.fail("公告不存在");
            }
            if (decoded(req, "title").isEmpty()) {
                return Json.fail("请输入公告标题");
            }
            notices.add(Json.obj("noticeID", nextID(s), "title", decoded(req, "title"), "content", decoded(req, "content")));
            return Json.ok();
        });
        s.signed("/norreDor/creatSocialPost", req -> {
            JsonObject circle = circle(s, req.param("aid"));
            String refused = CoreRoutes.user(s, req.param("uid")) == null ? "请先登录" : circle == null ? "圈子不存在"
                    : decoded(req, "content").isEmpty() ? "请输入动态内容" : null;
            if (refused != null) {
                return Json.fail(refused);
            }
            circle.getAsJsonArray("posts").add(Json.obj("aid", nextID(s), "uid", Integer.parseInt(req.param("uid")), "content", decoded(req, "content"),
                    "areaID", req.param("areaID"), "categoryID", req.param("categoryID"), "attach", req.param("attach"), "attachType", req.param("attachType")));
            return Json.ok();
        });
        s.signed("/norreDor/deleteNorreDorPost", req -> {
            for (JsonElement circle : s.data.getAsJsonArray("circles")) {
                JsonObject post = find(circle.getAsJsonObject().getAsJsonArray("posts"), "aid", req.param("aid"));
                if (post != null) {
                    if (!owns(post, req.param("uid")) && !owns(circle.getAsJsonObject(), req.param("uid"))) {
                        return Json.fail("只能删除自己的动态");
                    }
                    circle.getAsJsonObject().getAsJsonArray("posts").remove(post);
                    return Json.ok("msg", "");
                }
            }
            return Json.fail("动态不存在");
        });
        s.signed("/norreDor/deleteNorreDor", req -> {
            JsonObject circle = circle(s, req.param("circleID"));
            if (circle == null || !owns(circle, req.param("uid"))) {
                return Json.fail(circle == null ? "圈子不存在" : "只有圈主可以删除圈子");
            }
            s.data.getAsJsonArray("circles").remove(circle);
            return Json.ok("msg", "");
        });
        s.signed("/norreDor/getAreaList", req -> {
            JsonElement areas = s.data.getAsJsonObject("areas").get(req.param("key"));
            return Json.ok("msg", "", "list", areas != null ? areas : new JsonArray());
        });
        s.signed("/api/userFollow", req -> {
            String from = req.param("from_uid");
            String to = req.param("to_uid");
            if (!from.equals(req.param("uid")) || CoreRoutes.user(s, from) == null) {
                return Json.fail("请先登录");
            }
            if (CoreRoutes.user(s, to) == null || from.equals(to)) {
                return Json.fail(from.equals(to) ? "不能关注自己" : "用户不存在");
            }
            JsonArray follows = s.data.getAsJsonObject("userFollows").getAsJsonArray(from);
            if (follows == null) {
                follows = new JsonArray();
                s.data.getAsJsonObject("userFollows").add(from, follows);
            }
            follows.remove(new JsonPrimitive(to));
            if ("follow".equals(req.param("type"))) {
                follows.add(to);
            }
            return Json.ok("type", req.param("type"));
        });
    }

    private static String nextID(NewsServer s) {
        int id = s.data.get("nextID").getAsInt();
        s.data.addProperty("nextID", id + 1);
        return String.valueOf(id);
    }

    /** A form value the app URL-encoded before sending it. */
    private static String decoded(NewsServer.Req req, String name) {
        return blank(req, name) ? "" : URLDecoder.decode(req.param(name), StandardCharsets.UTF_8).trim();
    }

    private static boolean blank(NewsServer.Req req, String name) {
        return req.param(name) == null || req.param(name).trim().isEmpty() || "null".equals(req.param(name));
    }

    private static boolean owns(JsonObject item, String uid) {
        return item.get("uid").getAsString().equals(uid);
    }

    static JsonObject circle(NewsServer s, String aid) {
        return find(s.data.getAsJsonArray("circles"), "aid", aid);
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
