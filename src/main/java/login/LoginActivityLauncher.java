/*
 * Building an instance starts LoginActivity at once and keeps nothing. The activity is preferred
 * over the context to start from, so one of them must be non-null. The caller's bundle is copied
 * into the intent, and bind mode adds isBingPhone as true. When starting from a non-activity
 * context, the intent gets FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity
 * outside one.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvovex.sbxiangxinews.memberCenter.ui.LoginActivity;

/**
 * Opens the login screen with the caller's extras; the four-argument form opens it in bind-phone
 * mode.
 */
public class LoginActivityLauncher {

    public LoginActivityLauncher(Activity activity, Context context, Bundle bundle) {
        this(activity, context, bundle, false);
    }

    public LoginActivityLauncher(Activity activity, Context context, Bundle bundle, boolean bindPhone) {
        Context from = activity != null ? activity : context;
        Intent intent = new Intent(from, LoginActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (bindPhone) {
            intent.putExtra("isBingPhone", true);
        }
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
