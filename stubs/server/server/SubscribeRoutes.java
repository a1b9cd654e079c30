// The server replacement's subscription endpoints: columns to follow, their sub-columns and feeds,
// the follows of each user, and the rankings with their phases.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SubscribeRoutes {
    private SubscribeRoutes() {
    }

    static void install(NewsServer s) {
        s.plain("/subscribe/searchSubColumns", req -> {
            String name = req.param("searchColName");
            if (name == null || name.trim().isEmpty()) {
                return Json.fail("请输入栏目名称");
            }
            JsonArray found = new JsonArray();
            for (JsonElement column : s.data.getAsJsonArray("subColumns")) {
                if (column.getAsJsonObject().get("columnName").getAsString().contains(name.trim())) {
                    found.add(withState(s, column.getAsJsonObject(), req.param("uid")));
                }
            }
            return Json.ok("msg", "", "list", found);
        });
        s.signed("/subscribe/subColFollowDy", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            if (column(s, req.param("cid")) == null) {
                return Json.fail("栏目不存在");
            }
            JsonArray follows = follows(s, req.param("uid"));
            JsonElement cid = new com.google.gson.JsonPrimitive(Integer.parseInt(req.param("cid")));
            if ("1".equals(req.param("type"))) {
                if (!follows.contains(cid)) {
                    follows.add(cid);
                }
                return Json.ok("msg", "订阅成功");
            }
            if ("0".equals(req.param("type"))) {
                follows.remove(cid);
                return Json.ok("msg", "已取消订阅");
            }
            return Json.fail("操作类型错误");
        });
        s.signed("/subscribe/getMySubListDy", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            JsonArray mine = new JsonArray();
            for (JsonElement cid : follows(s, req.param("uid"))) {
                mine.add(withState(s, column(s, cid.getAsString()), req.param("uid")));
            }
            int rows = req.intParam("rowNumber", 10);
            return Json.ok("msg", "", "list", Json.page(mine, (req.intParam("pageNum", 1) - 1) * rows, rows));
        });
        s.signed("/subscribe/getSubColumnsDy", req -> {
            if (column(s, req.param("cid")) == null) {
                return Json.fail("栏目不存在");
            }
            JsonArray children = new JsonArray();
            for (JsonElement column : s.data.getAsJsonArray("subColumns")) {
                if (column.getAsJsonObject().get("parentID").getAsString().equals(req.param("cid"))) {
                    children.add(withState(s, column.getAsJsonObject(), req.param("uid")));
                }
            }
            return Json.ok("msg", "", "columns", children);
        });
        s.signed("/subscribe/getSubDetailDy", req -> {
            JsonObject column = column(s, req.param("cid"));
            if (column == null) {
                return Json.fail("栏目不存在");
            }
            JsonArray all = s.data.getAsJsonObject("subArticles").getAsJsonArray(req.param("cid"));
            all = all == null ? new JsonArray() : all;
            int lastFileID = req.intParam("lastFileID", 0);
            int from = 0;
            for (int i = 0; i < all.size() && lastFileID > 0; i++) {
                if (all.get(i).getAsJsonObject().get("fileID").getAsInt() == lastFileID) {
                    from = i + 1;
                }
            }
            return Json.ok("msg", "", "column", withState(s, column, req.param("uid")), "list", Json.page(all, from, req.intParam("rowNumber", 20)));
        });
        s.signed("/subscribe/getSubRankPhaseList", req -> {
            JsonObject rank = s.data.getAsJsonObject("subRanks").getAsJsonObject(String.valueOf(req.param("rankKey")));
            if (rank == null) {
                return Json.fail("榜单不存在");
            }
            return Json.ok("msg", "", "rankPhaseList", rank.get("phases"));
        });
        s.signed("/subscribe/getSubRankList", req -> {
            JsonObject rank = s.data.getAsJsonObject("subRanks").getAsJsonObject(String.valueOf(req.param("rankKey")));
            JsonElement list = rank == null ? null : rank.getAsJsonObject("lists").get(String.valueOf(req.param("phaseID")));
            if (list == null) {
                return Json.fail("该期榜单不存在");
            }
            return Json.ok("msg", "", "rankList", list);
        });
    }

    static JsonObject column(NewsServer s, String cid) {
        for (JsonElement column : s.data.getAsJsonArray("subColumns")) {
            if (column.getAsJsonObject().get("columnID").getAsString().equals(cid)) {
                return column.getAsJsonObject();
            }
        }
        return null;
    }

    /** The columnIDs a user follows, kept in the data. */
    static JsonArray follows(NewsServer s, String uid) {
        JsonObject all = s.data.getAsJsonObject("subFollows");
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        return all.getAsJsonArray(uid);
    }

    /** A copy of the column with isSubscribe 1 when this user follows it. */
    static JsonObject withState(NewsServer s, JsonObject column, String uid) {
        JsonObject copy = column.deepCopy();
        boolean followed = uid != null && !uid.isEmpty() && follows(s, uid).contains(column.get("columnID"));
        copy.addProperty("isSubscribe", followed ? 1 : 0);
        return copy;
    }
}
