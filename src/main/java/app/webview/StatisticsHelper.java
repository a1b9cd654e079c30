/*
 * Keeps the current user ID for login events, which go to MaidianReporter as a JSON string. Invite
 * and article events are forwarded through ShareAnalytics.send. Call setUserId before reportLogin,
 * or uid goes out as "".
 */
package app.webview;

import com.galvovex.sbxiangxinews.welcome.presenter.MaidianReporter;

import org.json.JSONObject;

/** The app's user statistics: who is using it, and their logins, as analytics events. */
public class StatisticsHelper {
    private static final StatisticsHelper instance = new StatisticsHelper();
    /**
     * Stays "" until setUserId is called.
     */
    private String userId = "";

    public static StatisticsHelper getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** type "1" a first login (registration), "2" a returning one; way how the user logged in. */
    public void reportLogin(String type, String way) {
        try {
            // With org.json, putting a null value removes the key, so a null way or type is simply
            // left out.
            new MaidianReporter().report("login", new JSONObject().put("uid", userId).put("type", type).put("way", way).toString());
        } catch (org.json.JSONException e) {
            // On a JSON error the event is logged and dropped.
            e.printStackTrace();
        }
    }

    /** The user of uid activated an invite code. */
    public void record(String uid) {
        // Sent with an empty title and the uid as content.
        ShareAnalytics.send("inviteActivated", "", uid);
    }

    /** An event of a kind ("4": a share) about an article. */
    public void report(String kind, String articleId) {
        // The type is "statistics" plus kind, so kind "4" posts type "statistics4".
        ShareAnalytics.send("statistics" + kind, "", articleId);
    }
}
