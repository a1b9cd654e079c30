/*
 * Builds an explicit intent to UserHomeActivity carrying the uid, sourceType and tab extras.
 * FLAG_ACTIVITY_NEW_TASK is added when the context is not an activity, since Android refuses to
 * start an activity from outside one without it.
 */
package navigation;

import android.content.Context;
import android.content.Intent;

/** Opens the screens of other users. */
public final class NavigationUtils {
    private NavigationUtils() {
    }

    /** The home of the user of this uid; sourceType tells where it was opened from (4: ask bar). */
    public static void openUserHome(Context context, String uid, int sourceType, int tab) {
        Intent intent = new Intent(context, UserHomeActivity.class).putExtra("uid", uid).putExtra("sourceType", sourceType).putExtra("tab", tab);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
