/*
 * Tests RequestManager against the test server. It covers the start screen's choice, token caching
 * and renewal, signed GETs and POSTs with their signature and query, retries of a refused token
 * and the count they share, plain calls, the decrypted column calls, and file downloads. Every
 * request goes through call, which hands a fresh Heard to the request and waits until onSuccess or
 * onFailure has run, so each test reads one result in order.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.home.ui.HomeActivity;
import com.galvovex.sbxiangxinews.home.ui.HomeActivityNew;
import com.galvovex.sbxiangxinews.welcome.ui.SplashActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import cache.CacheManager;
import callback.ResultCallback;
import crypto.SignUtils;
import server.NewsServer;

public class RequestManagerTest extends AppTest {

    /** What a callback heard: the value of onSuccess, or the message of a failure. */
    static class Heard implements ResultCallback<String> {
        /**
         * volatile because the callbacks may run on another thread while the test thread polls
         * done.
         */
        volatile String success;
        volatile String failure;
        /**
         * Set last in each callback, after the value, so a poller that sees done also sees the
         * value written before it.
         */
        volatile boolean done;

        @Override
        public void onSuccess(String result) {
            success = result;
            done = true;
        }

        @Override
        public void onFailure(String error) {
            failure = error;
            done = true;
        }
    }

    private Heard call(java.util.function.Consumer<Heard> request) {
        Heard heard = new Heard();
        request.accept(heard);
        waitFor(() -> heard.done);
        return heard;
    }

    @Test
    public void startOpensTheHomeTheServerConfigNames() {
        // Without newHomeFlag the splash opens HomeActivity. Setting the flag to "1" in the served
        // config switches the next launch to HomeActivityNew.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        server.data.getAsJsonObject("config").getAsJsonObject("theme").addProperty("newHomeFlag", "1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivityNew.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void appTokenIsCachedForMostOfItsLifetimeThenFetchedAnew() throws Exception {
        server.tokenLifetime = 2; // cached for 98%: 1 second
        RequestManager manager = RequestManager.getInstance();
        String first = call(manager::fetchAppToken).success;
        assertEquals(first, call(manager::fetchAppToken).success);
        assertEquals(1, server.tokensIssued);

        // 1.1 seconds is past the cached span but within the token's 2 seconds. The next fetch
        // must still ask the server, so a second, different token is issued.
        Thread.sleep(1100);
        String second = call(manager::fetchAppToken).success;
        assertNotEquals(first, second);
        assertEquals(2, server.tokensIssued);
    }

    @Test
    public void signedGetDecryptsTheReplyAndReportsTheServersMessage() throws Exception {
        RequestManager manager = RequestManager.getInstance();
        // The first argument is the path to sign, the second the path and query to send, and the
        // third matches the uid in that query.
        Heard user = call(h -> manager.signedGet("/api/getUserBaseInfoDy", "api/getUserBaseInfoDy?uid=1", "1", h));
        assertEquals("读者一号", new JSONObject(user.success).getString("nickName"));

        Heard unknown = call(h -> manager.signedGet("/api/getUserBaseInfoDy", "api/getUserBaseInfoDy?uid=99", "99", h));
        // For an unknown user, the failure text is the server's msg.
        assertEquals("用户不存在", unknown.failure);
    }

    @Test
    public void aSignedGetIsSignedWithTheTokenAndPathOverTheFieldsInTheServersOrder() throws Exception {
        // The path to sign is given without its leading slash, yet the signature below is checked
        // over the path with one, so the manager adds the slash.
        Heard user = call(h -> RequestManager.getInstance().signedGet("api/getUserBaseInfoDy", "api/getUserBaseInfoDy?uid=1", "1", h));
        assertEquals(null, user.failure);
        NewsServer.Req req = server.last;
        // The signed text joins the tenant, nonce, timestamp and version headers, then fixed
        // values and the device ID, in the server's field order. The key is the auth token
        // followed by the path.
        String text = req.header("tenant") + req.header("nonce") + req.header("timestamp") + req.header("version") + "1.0.0" + "1"
                + "1" + "0" + req.param("deviceID") + "android";
        assertEquals(SignUtils.sign(req.header("authtoken") + "/api/getUserBaseInfoDy", text), req.param("sign"));
        // The query keeps the caller's uid first, then adds the site, single-login, device, source
        // and sign fields in this order.
        assertEquals("/api/getUserBaseInfoDy?uid=1&sid=xxtjb&isSingleLogin=0&deviceID=" + req.param("deviceID") + "&source=android&sign=" + req.param("sign"),
                req.path + "?" + req.query);
    }

    @Test
    public void aRejectedTokenIsDroppedAndTheCallResentWithANewOne() throws Exception {
        RequestManager manager = RequestManager.getInstance();
        // A token is fetched and cached, then invalidated on the server. The signed call is
        // refused once, drops that token, gets a second one and succeeds, so two tokens are issued
        // in all.
        call(manager::fetchAppToken);
        server.expireTokens();
        Heard user = call(h -> manager.signedGet("/api/getUserBaseInfoDy", "api/getUserBaseInfoDy?uid=2", "2", h));
        assertEquals("读者二号", new JSONObject(user.success).getString("nickName"));
        assertEquals(2, server.tokensIssued);
    }

    @Test
    public void aTokenThatIsAlwaysRejectedIsRetriedThreeTimesThenReported() {
        // A lifetime of 0 makes every issued token already expired, so each attempt is refused.
        // The first try and three retries take 4 tokens.
        server.tokenLifetime = 0;
        Heard user = call(h -> RequestManager.getInstance().signedGet("/api/getUserBaseInfoDy", "api/getUserBaseInfoDy?uid=1", "1", h));
        assertEquals("token失效", user.failure);
        assertEquals(4, server.tokensIssued);
        // the shared count is spent: a column's articles report the failure at once
        assertEquals("", call(h -> RequestManager.getInstance().getArticles(null, 0, 0, "11", 101, 20, h)).failure);
        assertEquals("", call(h -> RequestManager.getInstance().getColumns("1", null, h)).failure);
        // a signed post starts its own count: three retries, then the failure
        int issued = server.tokensIssued;
        HashMap<String, String> form = new HashMap<>();
        form.put("uid", "1");
        assertEquals("token失效", call(h -> RequestManager.getInstance().signedRequest("https://h5.newsapp.example/topicApi/insertDiscussDy", "/topicApi/insertDiscussDy", form, "1", h)).failure);
        assertEquals(issued + 4, server.tokensIssued);
    }

    @Test
    public void signedRequestPostsTheSignedFormAndReportsErrors() throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("uid", "1");
        form.put("topicID", "1");
        form.put("content", "多建公园");
        Heard posted = call(h -> RequestManager.getInstance().signedRequest("https://h5.newsapp.example/topicApi/insertDiscussDy", "/topicApi/insertDiscussDy", form, "1", h));
        // The post succeeds, and the server stores the text as the first discussion of topic 1.
        assertTrue(new JSONObject(posted.success).getBoolean("success"));
        assertEquals("多建公园", server.data.getAsJsonArray("topics").get(0).getAsJsonObject().getAsJsonArray("discussions").get(0).getAsJsonObject().get("content").getAsString());

        HashMap<String, String> empty = new HashMap<>();
        empty.put("uid", "1");
        empty.put("topicID", "1");
        // The server refuses content that is only whitespace, and its msg comes back as the
        // failure.
        empty.put("content", " ");
        Heard refused = call(h -> RequestManager.getInstance().signedRequest("https://h5.newsapp.example/topicApi/insertDiscussDy", "/topicApi/insertDiscussDy", empty, "1", h));
        assertEquals("内容不能为空", refused.failure);
    }

    @Test
    public void plainCallsGiveTheRawReply() throws Exception {
        RequestManager manager = RequestManager.getInstance();
        // simpleGet and simpleGetAlt both return the raw config JSON, and postForm posts to a full
        // URL. An unknown page fails with empty text.
        assertEquals("示例新闻", new JSONObject(call(h -> manager.simpleGet("api/getConfig?sid=xxtjb", h)).success).getString("appName"));
        assertEquals("示例新闻", new JSONObject(call(h -> manager.simpleGetAlt("api/getConfig?sid=xxtjb", h)).success).getString("appName"));
        HashMap<String, String> follow = new HashMap<>();
        follow.put("uid", "1");
        follow.put("aid", "7");
        assertEquals("关注成功", new JSONObject(call(h -> manager.postForm("https://news-api.example/api/submitQuaneRioPlusFollow", follow, h)).success).getString("msg"));
        assertEquals("", call(h -> manager.simpleGet("api/noSuchPage", h)).failure);
    }

    @Test
    public void columnArticlesAndColumnsArriveDecrypted() throws Exception {
        RequestManager manager = RequestManager.getInstance();
        // The column call's reply arrives decrypted, as a page of two articles; the column list
        // arrives the same way.
        JSONObject page = new JSONObject(call(h -> manager.getArticles(null, 0, 0, "11", 101, 20, h)).success);
        assertEquals(2, page.getJSONArray("list").length());
        assertEquals("冬季供暖全面启动", page.getJSONArray("list").getJSONObject(0).getString("title"));
        JSONObject columns = new JSONObject(call(h -> manager.getColumns("1", null, h)).success);
        assertEquals(3, columns.getJSONArray("columns").length());

        // no token to be had
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        // With no cached token and the server down, both column calls fail with an empty message
        // rather than waiting forever.
        server.stop();
        assertEquals("", call(h -> manager.getArticles(null, 0, 0, "11", 101, 20, h)).failure);
        assertEquals("", call(h -> manager.getColumns("1", null, h)).failure);
    }

    @Test
    public void downloadFileSavesTheFile() throws Exception {
        // On success the path of the saved file comes back, and the file's size must match the
        // bytes the server serves.
        Heard saved = call(h -> RequestManager.getInstance().downloadFile(false, "https://static.example/global/app/v1/common/img/default_user_head_icon.png", "userphoto.png", true, h));
        assertNull(saved.failure);
        byte[] expected = Files.readAllBytes(Paths.get("stubs/server/files/global/app/v1/common/img/default_user_head_icon.png"));
        assertEquals(expected.length, Files.readAllBytes(new File(saved.success).toPath()).length);

        // A missing file fails with an empty message.
        Heard missing = call(h -> RequestManager.getInstance().downloadFile(false, "https://static.example/none.png", "none.png", true, h));
        assertEquals("", missing.failure);
    }
}
