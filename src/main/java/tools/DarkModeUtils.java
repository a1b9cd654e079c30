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
        return ((ReaderApplication) context.getApplicationContext()).isDarkMode ? R.style.MyAppThemeDark : R.style.MyAppTheme;
    }

    /** Android 10 (Q) or later: files are read through their own paths, and WebViews can be darkened. */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Where the camera writes the pictures and videos it takes for the app. */
    public static String getOutputPath(Context context) {
        java.io.File dir = new java.io.File(context.getExternalFilesDir(null), "camera");
        dir.mkdirs();
        return dir.getPath();
    }

    /** Whether the app is shown dark. */
    public static boolean isDarkMode() {
        return ReaderApplication.getInstace().isDarkMode;
    }
}
