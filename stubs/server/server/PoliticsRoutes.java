// The server replacement's politics endpoints: questions to the officials (lists, details,
// statistics, columns and catalog), the political columns of a group, and a column's description
// page. The political columns' articles join the column articles CoreRoutes serves.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PoliticsRoutes {
    /** Questions per list page. */
    static final int PAGE = 3;

    private PoliticsRoutes() {
    }

    static void install(NewsServer s) {
        JsonObject politics = s.data.getAsJsonObject("politics");
        s.signedPlain("/politics/getPoliticalColumns", req -> ok("info", Json.obj("list", politics.getAsJsonArray("columns"))));
        s.signed("/politics/getCatalogList", req -> ok("list", politics.getAsJsonArray("catalogs")));
        s.signed("/politics/getPoliticalList", req -> {
            boolean mine = "2".equals(req.param("type"));
            String uid = req.param("uid");
            if (mine && (uid == null || uid.isEmpty())) {
                return Json.fail("请先登录");
            }
            String columnId = req.param("columnId");
            String keyword = req.param("keyword");
            JsonArray all = new JsonArray();
            for (JsonElement element : politics.getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject();
                boolean chosen = mine ? question.get("uid").getAsString().equals(uid)
                        : (columnId == null || columnId.isEmpty() || question.get("columnID").getAsString().equals(columnId) || question.get("catalogID").getAsString().equals(columnId))
                        && (keyword == null || keyword.isEmpty() || question.get("title").getAsString().contains(keyword) || question.get("content").getAsString().contains(keyword));
                if (chosen) {
                    all.add(listed(question));
                }
            }
            // lastFileId is the last question the app has (0 for the first page), rowNumber how many it has.
            int lastFileId = req.intParam("lastFileId", 0);
            int from = 0;
            for (int i = 0; i < all.size() && lastFileId > 0; i++) {
                if (all.get(i).getAsJsonObject().get("fileID").getAsInt() == lastFileId) {
                    from = i + 1;
                }
            }
            JsonArray page = Json.page(all, from, PAGE);
            int last = page.size() > 0 ? page.get(page.size() - 1).getAsJsonObject().get("fileID").getAsInt() : lastFileId;
            return ok("list", page, "haveMore", from + page.size() < all.size(), "lastFileID", last,
                    "rowNumber", req.intParam("rowNumber", 0) + page.size());
        });
        s.signed("/politics/getPoliticsInfo", req -> {
            JsonObject question = question(politics, req.param("politicsId"));
            return question == null ? Json.fail("问政不存在") : ok("info", question);
        });
        // Each look at a question's statistics counts as a view of it.
        s.signed("/politics/getPoliticalStatDy", req -> {
            JsonObject question = question(politics, req.param("politicsId"));
            if (question == null) {
                return Json.fail("问政不存在");
            }
            question.addProperty("countClick", question.get("countClick").getAsInt() + 1);
            return ok("info", Json.obj("countClick", question.get("countClick"), "countPraise", question.get("countPraise"),
                    "countDiscuss", question.get("countDiscuss")));
        });
        s.signed("/api/getPoliticalColumnsAllDy", req -> {
            JsonArray columns = new JsonArray();
            for (JsonElement column : s.data.getAsJsonArray("politicalColumns")) {
                if (column.getAsJsonObject().get("parentID").getAsString().equals(req.param("columnId"))) {
                    JsonObject listed = column.getAsJsonObject().deepCopy();
                    listed.remove("content");
                    columns.add(listed);
                }
            }
            return ok("list", columns);
        });
        s.plain("/politics/columnContent", req -> {
            for (JsonElement column : s.data.getAsJsonArray("politicalColumns")) {
                if (column.getAsJsonObject().get("columnID").getAsString().equals(req.param("columnId"))) {
                    return "<html><head><script>var gArticleJson = " + Json.obj("content", column.getAsJsonObject().get("content"))
                            + ";</script></head><body></body></html>";
                }
            }
            return "<html><body>栏目不存在</body></html>";
        });
    }

    private static JsonObject ok(Object... namesAndValues) {
        JsonObject reply = Json.ok(namesAndValues);
        reply.addProperty("msg", "");
        return reply;
    }

    private static JsonObject question(JsonObject politics, String id) {
        for (JsonElement question : politics.getAsJsonArray("questions")) {
            if (question.getAsJsonObject().get("fileID").getAsString().equals(id)) {
                return question.getAsJsonObject();
            }
        }
        return null;
    }

    /** A question as lists show it. */
    private static JsonObject listed(JsonObject question) {
        return Json.obj("fileID", question.get("fileID"), "title", question.get("title"), "userName", question.get("userName"),
                "createTime", question.get("createTime"), "replyDept", question.get("replyDept"));
    }
}
