package app.webview;

/** Sends the user's counted events (an invite activated, an article shared) to the server. */
public class StatisticsHelper {
    private static final StatisticsHelper INSTANCE = new StatisticsHelper();

    public static StatisticsHelper getInstance() {
        return INSTANCE;
    }

    /** The user of uid activated an invite code. */
    public void record(String uid) {
        ShareAnalytics.send("inviteActivated", "", uid);
    }

    /** An event of a kind ("4": a share) about an article. */
    public void report(String kind, String articleId) {
        ShareAnalytics.send("statistics" + kind, "", articleId);
    }
}
