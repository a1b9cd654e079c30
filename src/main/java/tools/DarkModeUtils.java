package tools;

import android.os.Build;

/** What the system supports of the dark mode. */
public class DarkModeUtils {

    /** WebViews can be darkened by the system (Android 10 and later). */
    public static boolean supportsForceDark() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
