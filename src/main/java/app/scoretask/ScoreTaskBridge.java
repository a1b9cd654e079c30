/*
 * Holds no state; the constructor takes an activity and a listener and keeps neither.
 */
package app.scoretask;

import android.app.Activity;

/** The score page's object in its web view ("myScoreTask"), made for the screen the page is in. */
public class ScoreTaskBridge {
    public ScoreTaskBridge(Activity activity, Object listener) {
    }
}
