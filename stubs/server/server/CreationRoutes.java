// The server replacement's publishing endpoints: the publish settings (the default topic), an
// article of the user's for editing, the labels, and the submission of articles (new or edited,
// published or kept as drafts). Uploads of their pictures and videos go to UploadRoutes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CreationRoutes {
    private CreationRoutes() {
    }

    static void install(NewsServer s) {
        s.signed("/creationApi/getCreationConfig", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            JsonObject topic = TopicRoutes.topic(s, s.data.getAsJsonObject("creationConfig").get("topicID").getAsString());
            return Json.ok("msg", "", "topicID", topic.get("topicID"), "topicTitle", topic.get("title"));
        });
        s.signed("/creationApi/getArticleDetail", req -> {
            JsonObject article = article(s, req.param("fileID"));
            if (article == null) {
                return Json.fail("文章不存在");
            }
            if (!article.get("uid").getAsString().equals(req.param("uid"))) {
                return Json.fail("只能编辑自己的文章");
            }
            JsonObject detail = article.deepCopy();
            JsonObject topic = TopicRoutes.topic(s, article.get("linkID").getAsString());
            detail.addProperty("topicName", topic == null ? "" : topic.get("title").getAsString());
            detail.addProperty("success", true);
            detail.addProperty("msg", "");
            return detail;
        });
        s.signed("/creationApi/getClassTags", req -> Json.ok("msg", "", "list", s.data.getAsJsonArray("classTags")));
        s.signed("/creationApi/getMyCreationList", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            JsonArray list = new JsonArray();
            for (JsonElement article : s.data.getAsJsonArray("creations")) {
                if (article.getAsJsonObject().get("uid").getAsString().equals(req.param("uid"))) {
                    list.add(Json.obj("fileID", article.getAsJsonObject().get("fileID"), "title", article.getAsJsonObject().get("title")));
                }
            }
            return Json.ok("msg", "", "list", list);
        });
        s.signed("/creationApi/submitCreation", req -> {
            if (CoreRoutes.user(s, req.param("uid")) == null) {
                return Json.fail("请先登录");
            }
            if (blank(req.param("title"))) {
                return Json.fail("标题不能为空");
            }
            if (blank(req.param("content"))) {
                return Json.fail("内容不能为空");
            }
            String linkID = req.param("linkID") == null ? "0" : req.param("linkID");
            if (!"0".equals(linkID) && TopicRoutes.topic(s, linkID) == null) {
                return Json.fail("话题不存在");
            }
            JsonObject article;
            if (!blank(req.param("aid"))) {
                article = article(s, req.param("aid"));
                if (article == null) {
                    return Json.fail("文章不存在");
                }
                if (!article.get("uid").getAsString().equals(req.param("uid"))) {
                    return Json.fail("只能修改自己的文章");
                }
            } else {
                int fileID = s.data.get("nextID").getAsInt();
                s.data.addProperty("nextID", fileID + 1);
                article = Json.obj("fileID", fileID, "uid", Integer.parseInt(req.param("uid")));
                s.data.getAsJsonArray("creations").add(article);
            }
            for (String field : new String[]{"title", "content", "pic1", "pic2", "pic3"}) {
                article.addProperty(field, req.param(field));
            }
            article.addProperty("bigPic", req.intParam("bigPic", 0));
            article.addProperty("isThreeArticleImg", req.intParam("isThreeArticleImg", 0));
            article.addProperty("isTripleGraph", req.intParam("isThreeArticleImg", 0));
            article.addProperty("linkID", Integer.parseInt(linkID));
            article.addProperty("isDarft", req.intParam("isDarft", 0));
            article.addProperty("articleType", req.intParam("isVideoArticle", 0) == 1 ? 2 : 0);
            article.addProperty("videoUrl", req.param("videoHttpPath"));
            article.addProperty("videoImgUrl", req.param("videoPicHttpPath"));
            article.addProperty("isSubList", req.intParam("isSubList", 0));
            JsonArray labels = new JsonArray();
            for (String id : (req.param("labelIDs") == null ? "" : req.param("labelIDs")).split(",")) {
                for (JsonElement tag : s.data.getAsJsonArray("classTags")) {
                    if (tag.getAsJsonObject().get("id").getAsString().equals(id)) {
                        labels.add(Json.obj("labelID", Integer.parseInt(id), "labelName", tag.getAsJsonObject().get("tagName")));
                    }
                }
            }
            // an edit sent without labels keeps the stored ones
            if (!blank(req.param("labelIDs")) || !article.has("labels")) {
                article.add("labels", labels);
            }
            return Json.ok("msg", req.intParam("isDarft", 0) == 1 ? "已保存到草稿箱" : "发布成功", "fileID", article.get("fileID"));
        });
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static JsonObject article(NewsServer s, String fileID) {
        for (JsonElement article : s.data.getAsJsonArray("creations")) {
            if (article.getAsJsonObject().get("fileID").getAsString().equals(fileID)) {
                return article.getAsJsonObject();
            }
        }
        return null;
    }
}
