// The server replacement's topic endpoints: topics and their ads, discussions (publish, edit,
// pages, content), the user's discussions, followed topics, comments and praised comments.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class TopicRoutes {
    static final int PAGE = 10;

    private TopicRoutes() {
    }

    static void install(NewsServer s) {
        s.signed("/topicApi/insertDiscussDy", req -> {
            JsonObject topic = topic(s, req.param("topicID"));
            String refused = refused(s, req, topic);
            if (refused != null) {
                return Json.fail(refused);
            }
            JsonArray discussions = topic.getAsJsonArray("discussions");
            int discussID = s.data.get("nextID").getAsInt();
            s.data.addProperty("nextID", discussID + 1);
            JsonObject discussion = Json.obj("discussID", discussID, "topicID", topic.get("topicID"), "uid", Integer.parseInt(req.param("uid")), "content", req.param("content"),
                    "publishStatus", req.param("publishStatus"), "createTime", "2026-12-15 10:00");
            attach(discussion, req);
            discussions.add(discussion);
            return Json.ok("msg", "发表成功", "discussID", discussID);
        });
        s.signed("/topicApi/modifyDiscussDy", req -> {
            JsonObject discussion = discussion(s, req.param("discussID"));
            String refused = refused(s, req, discussion == null ? null : topic(s, discussion.get("topicID").getAsString()));
            if (refused != null) {
                return Json.fail(discussion == null ? "讨论不存在" : refused);
            }
            if (!discussion.get("uid").getAsString().equals(req.param("uid"))) {
                return Json.fail("只能修改自己的讨论");
            }
            discussion.addProperty("content", req.param("content"));
            attach(discussion, req);
            return Json.ok("msg", "修改成功", "discussID", discussion.get("discussID"));
        });
        s.signed("/topicApi/getTopicListDy", req -> {
            String catalog = req.param("catalogID");
            List<JsonObject> topics = all(s.data.getAsJsonArray("topics"),
                    t -> "0".equals(catalog) || catalog == null || t.get("catalogID").getAsString().equals(catalog));
            int from = 0;
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).get("topicID").getAsString().equals(req.param("lastID"))) {
                    from = i + 1;
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject topic : topics.subList(Math.min(from, topics.size()), Math.min(from + req.intParam("rowNumber", PAGE), topics.size()))) {
                list.add(summary(topic));
            }
            return Json.ok("msg", "", "list", list);
        });
        s.signed("/topicApi/getTopicInfoDy", req -> {
            JsonObject topic = topic(s, req.param("topicID"));
            if (topic == null) {
                return Json.fail("话题不存在");
            }
            JsonObject info = summary(topic);
            info.addProperty("countDiscuss", topic.getAsJsonArray("discussions").size());
            info.addProperty("success", true);
            info.addProperty("msg", "");
            return info;
        });
        s.signed("/topicApi/getTopicAdv", req -> {
            JsonObject topic = topic(s, req.param("topicID"));
            return topic == null ? Json.fail("话题不存在") : Json.ok("msg", "", "list", topic.get("advs"));
        });
        s.signed("/topicApi/getDiscussListDy", req -> {
            JsonObject topic = topic(s, req.param("topicID"));
            if (topic == null) {
                return Json.fail("话题不存在");
            }
            return discussionPage(s, newestFirst(all(topic.getAsJsonArray("discussions"), d -> true)), req.intParam("pageNum", 0));
        });
        s.signed("/topicApi/getTopicDiscussContentDy", req -> {
            JsonObject discussion = discussion(s, req.param("discussID"));
            if (discussion == null) {
                return Json.fail("讨论不存在");
            }
            JsonObject content = view(s, discussion);
            content.addProperty("success", true);
            content.addProperty("msg", "");
            return content;
        });
        s.signed("/topicApi/getMyDiscussListDy", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement topic : s.data.getAsJsonArray("topics")) {
                mine.addAll(all(topic.getAsJsonObject().getAsJsonArray("discussions"), d -> d.get("uid").getAsString().equals(req.param("uid"))));
            }
            return discussionPage(s, newestFirst(mine), req.intParam("pageNum", 0));
        });
        s.signed("/topicApi/getMyFollowListDy", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            JsonArray follows = s.data.getAsJsonObject("topicFollows").getAsJsonArray(req.param("uid"));
            JsonArray list = new JsonArray();
            for (JsonElement id : follows != null ? follows : new JsonArray()) {
                JsonObject topic = topic(s, id.getAsString());
                if (topic != null) {
                    list.add(summary(topic));
                }
            }
            int pageNum = req.intParam("pageNum", 0);
            return Json.ok("msg", "", "list", Json.page(list, pageNum * PAGE, PAGE));
        });
        s.signed("/topicApi/getMyDiscussCommentsList", req -> comments(s, req, c -> c.get("uid").getAsString().equals(req.param("uid"))));
        s.signed("/topicApi/getMyDiscussCommentPraiseList", req -> comments(s, req, c -> c.getAsJsonArray("praisedBy").contains(new JsonPrimitive(Integer.valueOf(req.param("uid"))))));
    }

    /** Why a discussion can't be written, or null: no topic, not logged in, no text. */
    private static String refused(NewsServer s, NewsServer.Req req, JsonObject topic) {
        if (topic == null) {
            return "话题不存在";
        }
        if (CoreRoutes.user(s, req.param("uid")) == null) {
            return "请先登录";
        }
        if (req.param("content") == null || req.param("content").trim().isEmpty()) {
            return "内容不能为空";
        }
        return null;
    }

    /** The files the app attached ({"pics":[{"url"}]} or {"videoPics":..., "videos":...}). */
    private static void attach(JsonObject discussion, NewsServer.Req req) {
        if (req.param("attUrls") != null) {
            discussion.add("attUrls", JsonParser.parseString(req.param("attUrls")));
        }
    }

    static JsonObject topic(NewsServer s, String topicID) {
        for (JsonObject topic : all(s.data.getAsJsonArray("topics"), t -> t.get("topicID").getAsString().equals(topicID))) {
            return topic;
        }
        return null;
    }

    static JsonObject discussion(NewsServer s, String discussID) {
        for (JsonElement topic : s.data.getAsJsonArray("topics")) {
            for (JsonObject d : all(topic.getAsJsonObject().getAsJsonArray("discussions"), d -> d.get("discussID").getAsString().equals(discussID))) {
                return d;
            }
        }
        return null;
    }

    private static List<JsonObject> all(JsonArray array, Predicate<JsonObject> which) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array) {
            if (which.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> discussions) {
        discussions.sort((a, b) -> b.get("discussID").getAsInt() - a.get("discussID").getAsInt());
        return discussions;
    }

    private static JsonObject summary(JsonObject topic) {
        return Json.obj("topicID", topic.get("topicID"), "title", topic.get("title"), "description", topic.get("description"));
    }

    /** A discussion as the app reads it: with its author's name. */
    private static JsonObject view(NewsServer s, JsonObject discussion) {
        JsonObject view = discussion.deepCopy();
        JsonObject user = CoreRoutes.user(s, discussion.get("uid").getAsString());
        view.addProperty("nickName", user != null ? user.get("nickName").getAsString() : "");
        return view;
    }

    /** Page pageNum (from 0) of ten; rowNumber counts the rows given so far. */
    private static JsonObject discussionPage(NewsServer s, List<JsonObject> discussions, int pageNum) {
        JsonArray list = new JsonArray();
        int from = pageNum * PAGE;
        for (int i = from; i < discussions.size() && i < from + PAGE; i++) {
            list.add(view(s, discussions.get(i)));
        }
        int last = list.size() > 0 ? list.get(list.size() - 1).getAsJsonObject().get("discussID").getAsInt() : 0;
        return Json.ok("msg", "", "haveMore", from + list.size() < discussions.size(), "rowNumber", from + list.size(), "lastFileID", last, "list", list);
    }

    /** Ten of the comments chosen, newest first, older than the comment lastID when it is given. */
    private static JsonObject comments(NewsServer s, NewsServer.Req req, Predicate<JsonObject> which) {
        if (CoreRoutes.user(s, req.param("uid")) == null) {
            return Json.fail("请先登录");
        }
        int lastID = req.intParam("lastID", 0);
        List<JsonObject> chosen = all(s.data.getAsJsonArray("topicComments"), c -> which.test(c) && (lastID == 0 || c.get("commentID").getAsInt() < lastID));
        chosen.sort((a, b) -> b.get("commentID").getAsInt() - a.get("commentID").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject comment : chosen.subList(0, Math.min(PAGE, chosen.size()))) {
            JsonObject user = CoreRoutes.user(s, comment.get("uid").getAsString());
            list.add(Json.obj("commentID", comment.get("commentID"), "discussID", comment.get("discussID"), "content", comment.get("content"),
                    "nickName", user != null ? user.get("nickName") : "", "praiseCount", comment.getAsJsonArray("praisedBy").size()));
        }
        return Json.ok("msg", "", "list", list);
    }
}
