// The server replacement's news endpoints: column news lists, the home feeds, special columns,
// live articles, the article JSON, and comments (listed, posted, deleted, the user's own).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class NewsRoutes {
    private static final int PAGE = 20;

    private NewsRoutes() {
    }

    static void install(NewsServer s) {
        // A column's news list, 20 a page after the article lastFileID; column 0 is the home
        // (every column, newest first), column -1 the user's own list of type keyword.
        s.signed("/api/getMyArticlesStat", req -> {
            String columnId = req.param("columnId");
            List<JsonObject> all = "-1".equals(columnId) ? mine(s, req.param("uid"), req.param("keyword")) : column(s, columnId);
            JsonArray page = after(all, req.intParam("lastFileID", 0), PAGE);
            JsonObject reply = Json.obj("list", page, "rowNumber", req.intParam("rowNumber", 0) + page.size(), "adLastID", 0,
                    "closeApp", s.data.get("newsCloseApp").getAsString());
            JsonElement notice = s.data.getAsJsonObject("newsNotices").get(columnId);
            if (notice != null && req.intParam("lastFileID", 0) == 0) {
                reply.add("notice", notice);
            }
            return reply;
        });
        s.signedPlain("/userReport/getUserReportArticleList", req -> feed(s, req, a -> ids(s.data.getAsJsonObject("userReports").get(req.param("reportId"))).contains(a.get("fileID").getAsInt())));
        s.signedPlain("/api/getTagsArticles", req -> feed(s, req, a -> a.has("tag") && !a.get("tag").getAsString().isEmpty()));
        s.signedPlain("/api/getMyFollowTagArticles", req -> {
            JsonElement tags = s.data.getAsJsonObject("followTags").get(req.param("uid"));
            JsonObject reply = feed(s, req, a -> a.has("tag") && tags != null && tags.getAsJsonArray().contains(a.get("tag")));
            reply.addProperty("currentFollowRowNumber", req.intParam("followRowNumber", 0) + reply.getAsJsonArray("list").size());
            return reply;
        });
        // A special column: the column and its sub-columns, each with its first articles.
        s.signed("/api/getSubColumnsDy", req -> {
            JsonObject column = null;
            JsonArray subs = new JsonArray();
            for (JsonElement e : columns(s)) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("columnID").getAsString().equals(req.param("cid"))) {
                    column = c;
                } else if (c.get("parentID").getAsString().equals(req.param("cid"))) {
                    JsonObject sub = c.deepCopy();
                    sub.add("list", after(column(s, c.get("columnID").getAsString()), 0, req.intParam("defaultTopCount", 3)));
                    subs.add(sub);
                }
            }
            return column == null ? Json.fail("栏目不存在") : Json.obj("column", column, "list", subs);
        });
        s.signed("/subscribe/getRecSubColumnsType", req -> {
            JsonArray subs = new JsonArray();
            columns(s).forEach(c -> {
                if (c.getAsJsonObject().get("parentID").getAsString().equals(req.param("cid"))) {
                    subs.add(c);
                }
            });
            return Json.ok("msg", "", "list", subs);
        });
        // An article's JSON (a news or a paid article), every value as text.
        s.plain("/api/getArticle", req -> {
            JsonObject article = article(s, req.intParam("dataId", 0));
            if (article == null) {
                article = PayRoutes.article(s, req.param("dataId"));
            }
            if (article == null) {
                return Json.fail("文章不存在");
            }
            JsonObject info = new JsonObject();
            for (String name : article.keySet()) {
                info.addProperty(name, article.get(name).isJsonPrimitive() ? article.get(name).getAsString() : article.get(name).toString());
            }
            return info;
        });
        // A live article: its main post and its reports, newest first.
        s.signed("/api/getLiveListDy", req -> {
            s.data.addProperty("liveListRequests", s.data.get("liveListRequests").getAsInt() + 1);
            JsonElement live = s.data.getAsJsonObject("lives").get(req.param("articleId"));
            if (live == null) {
                return Json.fail("直播不存在");
            }
            List<JsonObject> reports = objects(live.getAsJsonObject().getAsJsonArray("list"));
            reports.sort(Comparator.comparingInt((JsonObject r) -> r.get("fileID").getAsInt()).reversed());
            return Json.obj("main", live.getAsJsonObject().get("main"), "list", reports);
        });
        s.signed("/api/getHotCommentsDy", req -> {
            List<JsonObject> hot = comments(s, c -> onRoot(c, req) && c.get("praiseCount").getAsInt() > 0);
            hot.sort(Comparator.comparingInt((JsonObject c) -> c.get("praiseCount").getAsInt()).reversed());
            List<JsonObject> page = hot.subList(0, Math.min(3, hot.size()));
            return Json.ok("msg", "", "list", page, "rowNumber", req.intParam("rowNumber", 0) + page.size(),
                    "lastFileID", page.isEmpty() ? req.intParam("lastFileID", 0) : id(page.get(page.size() - 1)), "haveMore", hot.size() > page.size());
        });
        // isRelTime 1: the comments after lastFileID, oldest first; else a page of those before
        // it, newest first.
        s.signedPlain("/api/getCommentsDy", req -> {
            int last = req.intParam("lastFileID", 0);
            List<JsonObject> all = comments(s, c -> onRoot(c, req));
            JsonArray page = new JsonArray();
            boolean more = false;
            if (req.intParam("isRelTime", 0) == 1) {
                all.removeIf(c -> c.get("commentID").getAsInt() <= last);
                all.stream().skip(Math.max(0, all.size() - PAGE)).forEach(page::add);
            } else {
                all.sort(Comparator.comparingInt((JsonObject c) -> c.get("commentID").getAsInt()).reversed());
                all.removeIf(c -> last > 0 && c.get("commentID").getAsInt() >= last);
                all.stream().limit(PAGE).forEach(page::add);
                more = all.size() > PAGE;
            }
            int next = page.size() == 0 ? last : page.get(page.size() - 1).getAsJsonObject().get("commentID").getAsInt();
            return Json.ok("msg", "", "list", page, "rowNumber", req.intParam("rowNumber", 0) + page.size(), "lastFileID", next,
                    "haveMore", more, "discussShowType", "0");
        });
        s.signed("/api/submitCommentPro", req -> {
            JsonObject user = CoreRoutes.user(s, req.param("userID"));
            if (user == null) {
                return Json.fail("请先登录");
            }
            if (req.param("content") == null || req.param("content").trim().isEmpty()) {
                return Json.fail("评论内容不能为空");
            }
            JsonObject parent = comment(s, req.intParam("parentID", -1));
            int id = s.data.get("nextID").getAsInt();
            s.data.addProperty("nextID", id + 1);
            boolean approved = !s.data.get("commentAudit").getAsBoolean();
            s.data.getAsJsonArray("comments").add(Json.obj("commentID", id, "rootID", req.intParam("rootID", 0),
                    "sourceType", req.intParam("sourceType", 0), "parentID", parent == null ? -1 : id(parent),
                    "parentUserName", parent == null ? "" : parent.get("userName").getAsString(),
                    "userID", req.param("userID"), "userName", user.get("nickName").getAsString(), "content", req.param("content"),
                    "topic", URLDecoder.decode(String.valueOf(req.param("topic")), StandardCharsets.UTF_8),
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "praiseCount", 0, "approved", approved));
            return Json.ok("msg", approved ? "评论成功" : "评论已提交，等待审核", "noAudit", approved ? 1 : 0);
        });
        s.signed("/api/delMyCommentDy", req -> {
            JsonObject comment = comment(s, req.intParam("commentID", 0));
            String msg = comment == null ? "评论不存在" : !comment.get("userID").getAsString().equals(req.param("userID")) ? "只能删除自己的评论" : null;
            if (msg == null) {
                s.data.getAsJsonArray("comments").remove(comment);
            }
            return Json.obj("success", msg == null, "msg", msg == null ? "删除成功" : msg, "commentID", req.param("commentID"));
        });
        s.signed("/api/getMyCommentDy", req -> myComments(s, req, comments(s, c -> c.get("userID").getAsString().equals(req.param("userID")))));
        s.signed("/api/getMyCommentReply", req -> {
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject reply : comments(s, c -> c.get("parentID").getAsInt() > 0)) {
                JsonObject parent = comment(s, reply.get("parentID").getAsInt());
                if (parent != null && parent.get("userID").getAsString().equals(req.param("userID"))) {
                    JsonObject r = reply.deepCopy();
                    r.add("parentContent", parent.get("content"));
                    replies.add(r);
                }
            }
            return myComments(s, req, replies);
        });
    }

    private static int id(JsonObject comment) {
        return comment.get("commentID").getAsInt();
    }

    private static JsonObject myComments(NewsServer s, NewsServer.Req req, List<JsonObject> list) {
        list.sort(Comparator.comparingInt(NewsRoutes::id).reversed());
        int size = req.intParam("pageSize", 0) > 0 ? req.intParam("pageSize", 0) : PAGE;
        return Json.obj("list", Json.page(toArray(list), req.intParam("offset", 0), size));
    }

    private static boolean onRoot(JsonObject comment, NewsServer.Req req) {
        return comment.get("rootID").getAsString().equals(req.param("rootID")) && comment.get("sourceType").getAsString().equals(req.param("sourceType"));
    }

    /** The approved comments that pass the test, oldest first. */
    private static List<JsonObject> comments(NewsServer s, Predicate<JsonObject> test) {
        List<JsonObject> found = objects(s.data.getAsJsonArray("comments"));
        found.removeIf(c -> !c.get("approved").getAsBoolean() || !test.test(c));
        return found;
    }

    /** The count of an article's approved comments, replies included. */
    static int discussCount(NewsServer s, String fileID) {
        return comments(s, c -> c.get("rootID").getAsString().equals(fileID)).size();
    }

    private static JsonObject comment(NewsServer s, int id) {
        for (JsonObject c : objects(s.data.getAsJsonArray("comments"))) {
            if (id(c) == id) {
                return c;
            }
        }
        return null;
    }

    /** A home feed page: pageSize articles from page pageIndex (from 1), or after lastArticleId. */
    private static JsonObject feed(NewsServer s, NewsServer.Req req, Predicate<JsonObject> test) {
        List<JsonObject> all = column(s, "0");
        all.removeIf(test.negate());
        int size = req.intParam("pageSize", PAGE);
        int lastId = req.intParam("lastArticleId", 0);
        JsonArray page = lastId > 0 ? after(all, lastId, size) : Json.page(toArray(all), (Math.max(1, req.intParam("pageIndex", 1)) - 1) * size, size);
        return Json.ok("msg", "", "list", page);
    }

    /** The articles of a column (0: of all columns, newest first), each with its comment count. */
    private static List<JsonObject> column(NewsServer s, String columnId) {
        List<JsonObject> all = new ArrayList<>();
        for (String key : new String[]{"articles", "newsArticles"}) {
            for (Map.Entry<String, JsonElement> c : s.data.getAsJsonObject(key).entrySet()) {
                if ("0".equals(columnId) || c.getKey().equals(columnId)) {
                    for (JsonObject a : objects(c.getValue().getAsJsonArray())) {
                        JsonObject listed = a.deepCopy();
                        listed.addProperty("countDiscuss", discussCount(s, a.get("fileID").getAsString()));
                        all.add(listed);
                    }
                }
            }
        }
        if ("0".equals(columnId)) {
            all.sort(Comparator.comparing((JsonObject a) -> String.valueOf(a.get("publishTime"))).reversed());
        }
        return all;
    }

    private static List<JsonObject> mine(NewsServer s, String uid, String type) {
        JsonElement lists = s.data.getAsJsonObject("myArticles").get(uid);
        List<JsonObject> found = new ArrayList<>();
        for (int id : ids(lists == null ? null : lists.getAsJsonObject().get(type))) {
            found.add(article(s, id));
        }
        return found;
    }

    private static JsonObject article(NewsServer s, int fileID) {
        for (JsonObject a : column(s, "0")) {
            if (a.get("fileID").getAsInt() == fileID) {
                return a;
            }
        }
        return null;
    }

    /** At most count articles after the one of fileID lastFileID (from the first when 0). */
    private static JsonArray after(List<JsonObject> all, int lastFileID, int count) {
        int from = 0;
        for (int i = 0; i < all.size() && lastFileID > 0; i++) {
            if (all.get(i).get("fileID").getAsInt() == lastFileID) {
                from = i + 1;
            }
        }
        return Json.page(toArray(all), from, count);
    }

    private static JsonArray columns(NewsServer s) {
        JsonArray all = s.data.getAsJsonArray("columns").deepCopy();
        all.addAll(s.data.getAsJsonArray("specialColumns"));
        return all;
    }

    private static List<Integer> ids(JsonElement array) {
        List<Integer> ids = new ArrayList<>();
        if (array != null) {
            array.getAsJsonArray().forEach(e -> ids.add(e.getAsInt()));
        }
        return ids;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }
}
