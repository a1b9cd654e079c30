package com.galvovex.sbxiangxinews.util;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.ShareSDKCallback;

/** Questions about the other apps on the phone. */
public final class AppUtils {
    private AppUtils() {
    }

    /** Answers whether the app of this package is installed. */
    public static void checkAppInstalled(Context context, String packageName, ShareSDKCallback<Boolean> callback) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        callback.onCallback(installed);
    }
}
