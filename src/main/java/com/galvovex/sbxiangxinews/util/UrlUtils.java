package com.galvovex.sbxiangxinews.util;

import android.content.Context;
import android.content.res.Configuration;

/** Helpers about the system and the URLs the app opens. */
public class UrlUtils {
    public static boolean isSystemDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
