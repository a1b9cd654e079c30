package app.scoretask;

import android.app.Activity;

/** The score page's object in its web view ("myScoreTask"): the screen the page is shown in. */
public class ScoreTaskBridge {
    private final Activity activity;

    public ScoreTaskBridge(Activity activity, Object listener) {
        this.activity = activity;
    }
}
