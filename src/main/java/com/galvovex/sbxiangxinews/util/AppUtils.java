/*
 * Checks whether another app is installed by asking the package manager for its package info. The
 * callback form reports the same result synchronously through a ShareSDK callback.
 */
package com.galvovex.sbxiangxinews.util;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.ShareSDKCallback;

/** Whether other apps are installed on the device. */
public class AppUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Throws NameNotFoundException when the package is absent. On Android 11 and later,
            // packages the app may not see are reported the same way.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAlipayInstalled(Context context) {
        return isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    /** Answers on the caller's thread whether the app of packageName is installed. */
    public static void checkAppInstalled(Context context, String packageName, ShareSDKCallback<Boolean> callback) {
        // The callback runs before this method returns.
        callback.onCallback(isAppInstalled(context, packageName));
    }
}
