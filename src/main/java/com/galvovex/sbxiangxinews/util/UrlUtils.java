/*
 * Small helpers for the system's dark mode, URL schemes and origins, and for showing user names
 * with mobile numbers partly hidden.
 */
package com.galvovex.sbxiangxinews.util;

import android.content.Context;
import android.content.res.Configuration;

/** Helpers about the system and the URLs the app opens. */
public class UrlUtils {
    public static boolean isSystemDarkMode(Context context) {
        // The mask picks the night bits of uiMode and ignores its other bits.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The scheme of a URL ("https", "tel"...), or null. */
    public static String getScheme(String url) {
        // A relative URL, such as "a/b", has no scheme and gives null.
        return android.net.Uri.parse(url).getScheme();
    }

    /** A scheme another app opens: anything but http, https and file. */
    public static boolean isExternalScheme(String scheme) {
        // The check ignores case, so "HTTPS" counts as web. A null scheme is not external.
        return scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("file");
    }

    /** Whether two URLs share an origin: the same scheme, host and port. */
    public static boolean isSameOrigin(String url, String other) {
        if (url == null || other == null) {
            return false;
        }
        android.net.Uri a = android.net.Uri.parse(url), b = android.net.Uri.parse(other);
        return a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && String.valueOf(a.getScheme()).equalsIgnoreCase(b.getScheme()) && a.getPort() == b.getPort();
    }

    /** A user's name as others see it: a mobile number with its middle four digits hidden. */
    public static String encodeName(String name) {
        if (name == null) {
            return "";
        }
        // Example: "12345678901" becomes "123****8901". Anything not matching isMobile is returned
        // unchanged.
        return StringUtils.isMobile(name) ? name.substring(0, 3) + "****" + name.substring(7) : name;
    }
}
