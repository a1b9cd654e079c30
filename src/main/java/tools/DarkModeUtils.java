/*
 * The static checks read the dark flag from ReaderApplication or compare Build.VERSION.SDK_INT
 * with platform version codes; the status-bar and mixed-content checks both reuse the Lollipop
 * test. getThemeStyle picks a dark or a normal style resource from the same flag. getOutputPath
 * makes a camera folder under the app's external files and returns its path.
 */
package tools;

import android.content.Context;
import android.os.Build;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;

/** The app's dark mode and the system versions it depends on. */
public final class DarkModeUtils {
    private DarkModeUtils() {
    }

    /** The style of screens the app opens from outside code (the gallery): dark or normal. */
    public static int getThemeStyle(Context context) {
        // The cast requires the application context to be a ReaderApplication; any other class
        // throws ClassCastException.
        return ((ReaderApplication) context.getApplicationContext()).isDarkMode ? R.style.MyAppThemeDark : R.style.MyAppTheme;
    }

    /** Android 10 (Q) or later: files are read through their own paths, and WebViews can be darkened. */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Where the camera writes the pictures and videos it takes for the app. */
    public static String getOutputPath(Context context) {
        // When getExternalFilesDir returns null, the File constructor treats the path as the bare
        // name camera.
        java.io.File dir = new java.io.File(context.getExternalFilesDir(null), "camera");
        // The result of mkdirs is ignored; it is false when the folder already exists, and the
        // path is returned either way.
        dir.mkdirs();
        return dir.getPath();
    }

    /** Whether the app is shown dark. */
    public static boolean isDarkMode() {
        return ReaderApplication.getInstace().isDarkMode;
    }

    /** Android 5 (Lollipop) or later: the status bar can be coloured and web views mix content. */
    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The status bar can be coloured (Android 5 or later). */
    public static boolean canColorStatusBar() {
        return isAtLeastLollipop();
    }

    /** Web views have a mixed-content mode (Android 5 or later). */
    public static boolean isMixedContentAllowed() {
        return isAtLeastLollipop();
    }

    /** Web contents can be debugged (Android 4.4 or later). */
    public static boolean canDebugWebContents() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Android 9 (P) or later: a screen started from a non-activity context needs a new task. */
    public static boolean needsNewTaskFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
