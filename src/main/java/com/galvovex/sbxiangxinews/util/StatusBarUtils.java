/*
 * Changes a screen's status bar through its window's flags and its decor view's system UI flags.
 */
package com.galvovex.sbxiangxinews.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/** Shows, hides or clears the status bar of a screen. */
public class StatusBarUtils {

    public static void showStatusBar(Activity activity) {
        // Leaves the other window flags as they are.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The content is drawn under a clear status bar. */
    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        // ORing in the flags keeps those already set. LAYOUT_STABLE keeps the layout from jumping
        // when bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** The layout leaves room for the status bar itself (a spacer of its height). */
    public static void fitStatusBar(Activity activity) {
        // Turns off fitting of system windows for the whole decor view.
        activity.getWindow().getDecorView().setFitsSystemWindows(false);
    }
}
