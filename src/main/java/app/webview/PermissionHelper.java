/*
 * Checks one runtime permission with Context.checkSelfPermission; anything other than
 * PERMISSION_GRANTED gives false.
 */
package app.webview;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the app holds a permission. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
