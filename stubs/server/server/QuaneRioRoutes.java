// The server replacement's ask-bar endpoints: ask bars (list, a column of them, detail, follow),
// their questions (pages, ask, detail, praise once per user or device), the user's follows and
// questions. The questions' comments are the news comments of sourceType 4.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

final class QuaneRioRoutes {
    static final int PAGE = 10;
    /** The news column whose articles are the ask bars (getArticlesDy answers it with column). */
    static final String COLUMN = "61";

    private QuaneRioRoutes() {
    }

    /** The ask bars as the articles of COLUMN, with isFollow for the uid. */
    static JsonArray column(NewsServer s, String uid) {
        JsonArray column = new JsonArray();
        for (JsonObject bar : objects(s.data.getAsJsonArray("quanerioBars"))) {
            column.add(Json.obj("fileID", bar.get("aid"), "title", bar.get("title"), "tag", bar.get("tag"), "pic1", bar.get("imgUrl"), "articleType", 0,
                    "提问开始时间", minutes(bar.get("beginTime").getAsString()), "提问结束时间", minutes(bar.get("endTime").getAsString()),
                    "isFollow", bar(s, bar, uid).get("isFollow")));
        }
        return column;
    }

    static void install(NewsServer s) {
        s.data.getAsJsonArray("comments").addAll(s.data.getAsJsonArray("quanerioComments"));

        // Follows (type 1) or unfollows (type 0) an ask bar, or toggles without a type; plain.
        s.plain("/api/submitQuaneRioPlusFollow", req -> {
            if (req.param("uid") == null || CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            JsonArray follows = follows(s, req.param("uid"));
            JsonPrimitive aid = new JsonPrimitive(req.param("aid"));
            boolean follow = req.param("type") == null ? !follows.contains(aid) : "1".equals(req.param("type"));
            follows.remove(aid);
            if (follow) {
                follows.add(aid);
            }
            return Json.ok("msg", follow ? "关注成功" : "已取消关注", "isFollow", follow ? 1 : 0, "aid", req.intParam("aid", 0));
        });
        // Ask bars newest first, PAGE a page after the aid lastID; isFollow for the uid. Plain.
        s.plain("/api/getQuaneRioPlusList", req -> {
            int last = req.intParam("lastID", 0);
            List<JsonObject> bars = objects(s.data.getAsJsonArray("quanerioBars"));
            bars.removeIf(b -> last > 0 && b.get("aid").getAsInt() >= last);
            bars.sort(Comparator.comparingInt((JsonObject b) -> b.get("aid").getAsInt()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject bar : bars.subList(0, Math.min(PAGE, bars.size()))) {
                list.add(bar(s, bar, req.param("uid")));
            }
            return Json.ok("msg", "", "list", list);
        });
        s.signed("/api/getQuaneRioPlusDetailDy", req -> {
            JsonObject bar = find(s, "quanerioBars", "aid", req.param("aid"));
            if (bar == null) {
                return Json.fail("问吧不存在");
            }
            JsonObject info = bar(s, bar, req.param("uid"));
            int followers = 0;
            for (java.util.Map.Entry<String, JsonElement> user : s.data.getAsJsonObject("quanerioFollows").entrySet()) {
                followers += user.getValue().getAsJsonArray().contains(new JsonPrimitive(bar.get("aid").getAsString())) ? 1 : 0;
            }
            info.addProperty("followCount", followers);
            info.addProperty("questionCount", questions(s, q -> q.get("aid").getAsString().equals(req.param("aid"))).size());
            info.addProperty("success", true);
            info.addProperty("msg", "");
            return info;
        });
        // A page (pageNum from 1) of an ask bar's questions, newest first; not encrypted.
        s.signedPlain("/api/getAskPlusQuestionListDy", req -> {
            List<JsonObject> all = questions(s, q -> q.get("aid").getAsString().equals(req.param("askID")));
            int from = (Math.max(req.intParam("pageNum", 1), 1) - 1) * PAGE;
            JsonArray list = new JsonArray();
            for (JsonObject q : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))) {
                list.add(question(s, q));
            }
            int lastQid = list.size() == 0 ? 0 : list.get(list.size() - 1).getAsJsonObject().get("qid").getAsInt();
            return Json.ok("msg", "", "list", list, "haveMore", from + PAGE < all.size(), "rowNumber", from + list.size(), "lastFileID", lastQid);
        });
        s.signedPlain("/api/addQuaneRioPlusQuestionDy", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            if (find(s, "quanerioBars", "aid", req.param("aid")) == null) {
                return Json.fail("问吧不存在");
            }
            if (req.param("content") == null || req.param("content").trim().isEmpty()) {
                return Json.fail("问题不能为空");
            }
            int qid = s.data.get("nextID").getAsInt();
            s.data.addProperty("nextID", qid + 1);
            s.data.getAsJsonArray("quanerioQuestions").add(Json.obj("qid", qid, "aid", req.intParam("aid", 0), "uid", req.intParam("uid", 0), "content", req.param("content"),
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "ipLocation", "", "answerContent", "", "praiseCount", 0,
                    "askStatus", String.valueOf(req.param("askStatus"))));
            return Json.ok("msg", "提问成功", "qid", qid);
        });
        // A question with its ask bar's top image, id and answerer; plain.
        s.plain("/api/getQuaneRioPlusQuestionDetail", req -> {
            JsonObject q = find(s, "quanerioQuestions", "qid", req.param("qid"));
            if (q == null) {
                return Json.fail("问题不存在");
            }
            JsonObject bar = find(s, "quanerioBars", "aid", q.get("aid").getAsString());
            JsonObject detail = question(s, q);
            detail.add("imgUrl", bar.get("imgUrl"));
            detail.add("quanerioID", bar.get("aid"));
            detail.add("answerID", bar.get("answerUid"));
            return detail;
        });
        // Praises a question once per user (per device when logged out); not encrypted.
        s.signedPlain("/api/submitAskPlusQuestionEventDy", req -> {
            JsonObject q = find(s, "quanerioQuestions", "qid", req.param("qid"));
            if (q == null) {
                return Json.fail("问题不存在");
            }
            String who = req.param("uid") == null || req.param("uid").isEmpty() ? "device:" + req.param("deviceID") : "user:" + req.param("uid");
            JsonObject praises = s.data.getAsJsonObject("quanerioPraises");
            if (!praises.has(req.param("qid"))) {
                praises.add(req.param("qid"), new JsonArray());
            }
            JsonArray by = praises.getAsJsonArray(req.param("qid"));
            boolean fresh = !by.contains(new JsonPrimitive(who));
            if (fresh) {
                by.add(who);
                q.addProperty("praiseCount", q.get("praiseCount").getAsInt() + 1);
            }
            return Json.obj("success", fresh, "msg", fresh ? "点赞成功" : "已经赞过了", "praiseCount", q.get("praiseCount"), "qid", req.param("qid"));
        });
        s.signed("/api/getMyQuaneRioPlusFollowsDy", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            JsonArray bars = new JsonArray();
            for (JsonElement aid : follows(s, req.param("uid"))) {
                JsonObject bar = find(s, "quanerioBars", "aid", aid.getAsString());
                if (bar != null) {
                    bars.add(bar(s, bar, req.param("uid")));
                }
            }
            return Json.ok("msg", "", "list", Json.page(bars, (Math.max(req.intParam("pageNum", 1), 1) - 1) * PAGE, PAGE));
        });
        s.signed("/api/getMyAskPlusQuestionListDy", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            JsonArray mine = new JsonArray();
            for (JsonObject q : questions(s, q -> q.get("uid").getAsString().equals(req.param("uid")))) {
                JsonObject item = question(s, q);
                item.add("aid", q.get("aid"));
                item.add("quanerioTitle", find(s, "quanerioBars", "aid", q.get("aid").getAsString()).get("title"));
                mine.add(item);
            }
            return Json.ok("msg", "", "list", Json.page(mine, (Math.max(req.intParam("pageNum", 1), 1) - 1) * PAGE, PAGE));
        });
    }

    /** "yyyy-MM-dd HH:mm:ss" without its seconds, as the news column's times are kept. */
    private static String minutes(String time) {
        return time.substring(0, 16);
    }

    private static JsonArray follows(NewsServer s, String uid) {
        JsonObject all = s.data.getAsJsonObject("quanerioFollows");
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        return all.getAsJsonArray(uid);
    }

    /** An ask bar as the app reads it, with isFollow for the uid. */
    private static JsonObject bar(NewsServer s, JsonObject bar, String uid) {
        JsonObject copy = bar.deepCopy();
        copy.addProperty("quanerioType", 0);
        copy.addProperty("isFollow", uid != null && !uid.isEmpty() && follows(s, uid).contains(new JsonPrimitive(bar.get("aid").getAsString())) ? 1 : 0);
        return copy;
    }

    /** A question as the app reads it: its asker's name and face, its answerer when answered. */
    private static JsonObject question(NewsServer s, JsonObject q) {
        JsonObject copy = q.deepCopy();
        JsonObject asker = CoreRoutes.user(s, q.get("uid").getAsString());
        copy.addProperty("askUserName", asker == null ? "" : asker.get("nickName").getAsString());
        copy.addProperty("askFaceUrl", asker == null ? "" : asker.get("faceUrl").getAsString());
        if (!q.get("answerContent").getAsString().isEmpty()) {
            JsonObject bar = find(s, "quanerioBars", "aid", q.get("aid").getAsString());
            copy.add("answerName", bar.get("answerName"));
            copy.add("answerFaceUrl", bar.get("answerFaceUrl"));
        }
        return copy;
    }

    /** The questions that pass the test, newest first. */
    private static List<JsonObject> questions(NewsServer s, Predicate<JsonObject> test) {
        List<JsonObject> found = objects(s.data.getAsJsonArray("quanerioQuestions"));
        found.removeIf(test.negate());
        found.sort(Comparator.comparingInt((JsonObject q) -> q.get("qid").getAsInt()).reversed());
        return found;
    }

    private static JsonObject find(NewsServer s, String key, String idName, String id) {
        for (JsonObject item : objects(s.data.getAsJsonArray(key))) {
            if (item.get(idName).getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }
}
