/*
 * Turns praise, collect and share actions into a form post to api/reportEvent through one shared
 * instance. Each record method packs the article fields into one space-separated content string.
 * send copies sid, uid and deviceID from the common params, adds title, content and type, and
 * posts with no callback. StatisticsHelper reuses send for its own events.
 */
package app.webview;

import java.util.HashMap;

import app.net.RequestManager;

/** Sends the user's praises, collects and shares of articles to the server's statistics. */
public class ShareAnalytics {
    private static final ShareAnalytics INSTANCE = new ShareAnalytics();

    public static ShareAnalytics getInstance() {
        return INSTANCE;
    }

    public void recordPraise(String title, String columnName, String url, String articleId) {
        // Example: articleId "12", columnName "News", url "u" give "12 News u"; null parts appear
        // as "null".
        send("praise", title, articleId + " " + columnName + " " + url);
    }

    public void recordCollect(String title, String columnName, String url, String articleId) {
        send("collect", title, articleId + " " + columnName + " " + url);
    }

    public void recordShare(String title, String analyticsId, String articleId, String channelName, int channelType, String link) {
        // channelName and channelType are joined by a slash inside the space-separated string.
        send("share", title, articleId + " " + analyticsId + " " + channelName + "/" + channelType + " " + link);
    }

    static void send(String type, String title, String content) {
        // Builds the whole common map, with a fresh nonce and timestamp, though only three of its
        // fields are used.
        HashMap<String, String> params = RequestParams.getCommonParams();
        HashMap<String, String> form = new HashMap<>();
        form.put("sid", params.get("sid"));
        form.put("uid", params.get("uid"));
        form.put("deviceID", params.get("deviceID"));
        // String.valueOf turns a null title into "null".
        form.put("title", String.valueOf(title));
        form.put("content", content);
        form.put("type", type);
        // The null callback means the outcome is ignored.
        RequestManager.getInstance().postForm("api/reportEvent", form, null);
    }
}
