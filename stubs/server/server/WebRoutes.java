// The server replacement's web-page endpoints: article statistics, praise and collect, share
// integral, the WeChat subscribe message, the pages of a QR code, and the H5 pages the app's web
// screens load (small pages whose links are the app's page bridge).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class WebRoutes {
    /** The key the app signs its subscribe messages with (a placeholder of the app, used as written). */
    static final String SUBSCRIBE_SECRET = "YOUR_SIGN_SECRET";

    private WebRoutes() {
    }

    static void install(NewsServer s) {
        s.signed("/api/getArticleStatDy", req -> {
            JsonObject article = article(s, req.param("articleID"));
            if (article == null) {
                return Json.fail("文章不存在");
            }
            JsonObject marks = marks(s, req.param("articleID"));
            return Json.ok("msg", "", "countDiscuss", NewsRoutes.discussCount(s, req.param("articleID")), "countPraise", article.get("countPraise").getAsInt(),
                    "isPraise", has(marks, "praised", who(req)) ? 1 : 0, "isCollect", has(marks, "collected", req.param("uid")) ? 1 : 0);
        });
        s.signed("/api/operateArticleDy", req -> {
            JsonObject article = article(s, req.param("articleID"));
            if (article == null) {
                return Json.fail("文章不存在");
            }
            JsonObject marks = marks(s, req.param("articleID"));
            String uid = req.param("uid");
            switch (String.valueOf(req.param("type"))) {
                case "2":
                    if (has(marks, "praised", who(req))) {
                        return Json.fail("您已经点过赞了");
                    }
                    marks.getAsJsonArray("praised").add(who(req));
                    article.addProperty("countPraise", article.get("countPraise").getAsInt() + 1);
                    return Json.ok("msg", "点赞成功", "countPraise", article.get("countPraise").getAsInt());
                case "6":
                case "7":
                    if (uid == null || uid.isEmpty() || CoreRoutes.user(s, uid) == null) {
                        return Json.fail("请先登录");
                    }
                    JsonArray collected = marks.getAsJsonArray("collected");
                    collected.remove(new com.google.gson.JsonPrimitive(uid));
                    if ("6".equals(req.param("type"))) {
                        collected.add(uid);
                    }
                    return Json.ok("msg", "");
                default:
                    return Json.fail("未知操作");
            }
        });
        s.signed("/api/addIntegralDy", req -> {
            JsonObject user = CoreRoutes.user(s, String.valueOf(req.param("uid")));
            if (user == null) {
                return Json.fail("请先登录");
            }
            user.addProperty("scores", user.get("scores").getAsInt() + 5);
            return Json.ok("msg", "分享积分+5", "scores", user.get("scores").getAsInt());
        });
        s.signed("/api/getWxActivityList", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement wx : s.data.getAsJsonArray("wxActivities")) {
                JsonObject listed = wx.getAsJsonObject().deepCopy();
                listed.addProperty("wxMsgUrl", s.url() + listed.get("wxMsgUrl").getAsString());
                list.add(listed);
            }
            return Json.ok("msg", "", "list", list);
        });
        s.plain("/api/sendWxSubMsg", req -> {
            String expected = hmac(SUBSCRIBE_SECRET, md5(req.param("sid") + req.param("uid") + req.param("wxMsgID")));
            if (!expected.equals(req.param("sign"))) {
                return Json.fail("签名错误");
            }
            if (empty(req.param("openid")) || empty(req.param("template_id"))) {
                return Json.fail("用户未授权订阅消息");
            }
            if (!s.data.has("wxSubMessages")) {
                s.data.add("wxSubMessages", new JsonArray());
            }
            s.data.getAsJsonArray("wxSubMessages").add(Json.obj("uid", req.param("uid"), "wxMsgID", req.param("wxMsgID"),
                    "openid", req.param("openid"), "template_id", req.param("template_id"), "scene", req.param("scene")));
            return Json.ok("msg", "发送成功");
        });
        s.plain("/api/getScanQrUrl", req -> {
            JsonElement pages = s.data.getAsJsonObject("qrCodes").get(String.valueOf(req.param("data")));
            return pages == null ? Json.fail("未识别的二维码") : Json.ok("list", pages);
        });
        pages(s);
    }

    /** The H5 pages: each a title, its text and its links (the app's bridge links among them). */
    private static void pages(NewsServer s) {
        NewsServer.Handler article = req -> {
            String id = String.valueOf(req.param("newsid")).split("_")[0];
            JsonObject a = article(s, id);
            return a == null ? page("文章不存在", "")
                    : page(a.get("title").getAsString(), "<p>" + a.get("abstract").getAsString() + "</p>"
                    + link("xkyapp://appShare?title=" + a.get("title").getAsString() + "&url=" + s.url() + "/news_detail?newsid=" + id + "_xxtjb", "分享"));
        };
        s.plain("/link_detail", article);
        s.plain("/news_detail", article);
        s.plain("/askPlusColumn", req -> {
            StringBuilder list = new StringBuilder();
            JsonElement questions = s.data.getAsJsonObject("askPlus").get(String.valueOf(req.param("newsid")).split("_")[0]);
            for (JsonElement q : questions == null ? new JsonArray() : questions.getAsJsonArray()) {
                list.append(link("askPlusColumnInfo?qid=" + q.getAsJsonObject().get("qid").getAsInt(), q.getAsJsonObject().get("question").getAsString()));
            }
            return page("问吧", list.toString());
        });
        s.plain("/askPlusColumnInfo", req -> page("问题 " + req.param("qid"), "<p>在下方写下您的回答</p>"));
        s.plain("/invitecode", req -> page("邀请好友", "<p>我的邀请码：<b id=code>" + req.param("code") + "</b>，已邀请 " + req.param("inviteNum") + " 人</p>"
                + link("checkuserlogin://", "登录领取邀请码") + link("userShare://?type=2&code=" + req.param("code") + "&imgUrl=", "分享给微信好友")
                + link("userShare://?type=8&code=" + req.param("code") + "&imgUrl=", "复制邀请链接") + link("sendCode://?code=" + req.param("code"), "领取邀请码")
                + link("activateInvite://", "激活邀请码")
                + "<script>function userCodeFromClient(uid, code){document.getElementById('code').textContent=code;}"
                + "function inviteSuccess(msg, code){alert(msg||'邀请码激活失败');}function InitGetData(){}</script>"));
        s.plain("/invitecode_share", req -> page("邀请你一起加入", "<p>下载应用，填写邀请码 " + req.param("code") + "</p>"));
        s.plain("/myScore", req -> {
            JsonObject user = CoreRoutes.user(s, String.valueOf(req.param("uid")));
            return page("我的积分", "<p>积分：" + (user == null ? 0 : user.get("scores").getAsInt()) + "</p>"
                    + link("jifenrule://", "积分规则") + link("webjifen://", "积分商城"));
        });
        s.plain("/uc/ruleDefine", req -> page("积分规则", "<p>分享文章 +5，邀请好友 +20</p>"));
        s.plain("/jifenMall", req -> page("积分商城", "<p>用积分兑换礼品</p>"));
        s.plain("/wxActivity", req -> page("微信活动", link("checkUserLogin://", "登录") + link("sendwxsubmsg://", "订阅活动提醒")
                + link("goshareinvitecode://", "邀请好友") + link("gohomenews://", "回到首页")
                + "<script>function postUserInfo(info){}function notifyWXSubMsgSended(status){alert(status=='1'?'订阅成功':'订阅未完成');}</script>"));
        s.plain("/global/user/mobile/config/ar_about.html", req -> page("扫一扫帮助", "<p>将摄像头对准二维码或活动图片，即可打开对应内容。</p>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + href + "\">" + text + "</a></p>";
    }

    /** The article of a fileID in the news columns, or null. */
    static JsonObject article(NewsServer s, String id) {
        for (String key : new String[]{"articles", "newsArticles"}) {
            for (java.util.Map.Entry<String, JsonElement> column : s.data.getAsJsonObject(key).entrySet()) {
                for (JsonElement a : column.getValue().getAsJsonArray()) {
                    if (a.getAsJsonObject().get("fileID").getAsString().equals(id)) {
                        return a.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** Who praised and who collected an article. */
    private static JsonObject marks(NewsServer s, String id) {
        if (!s.data.has("articleMarks")) {
            s.data.add("articleMarks", new JsonObject());
        }
        JsonObject all = s.data.getAsJsonObject("articleMarks");
        if (!all.has(id)) {
            all.add(id, Json.obj("praised", new JsonArray(), "collected", new JsonArray()));
        }
        return all.getAsJsonObject(id);
    }

    /** A praiser: the user, or the device of a logged-out reader. */
    private static String who(NewsServer.Req req) {
        return empty(req.param("uid")) ? "device:" + req.param("deviceID") : "user:" + req.param("uid");
    }

    private static boolean has(JsonObject marks, String list, String who) {
        return who != null && marks.getAsJsonArray(list).contains(new com.google.gson.JsonPrimitive(who));
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
