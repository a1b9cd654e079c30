// Stand-in for a ShareSDK platform (see ShareSDK): authorizing or asking for the user answers on
// the main thread, with the account a test handed over, else as cancelled.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the user has signed in through this platform. */
    public boolean isAuthValid() {
        return db.get("userID") != null;
    }

    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        callback.onCallback(ShareSDK.installed.contains(name));
    }

    public void authorize() {
        answer(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        answer(ACTION_USER_INFOR);
    }

    private void answer(int action) {
        HashMap<String, Object> account = ShareSDK.accounts.get(name);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (account == null) {
                listener.onCancel(this, action);
            } else {
                account.forEach((key, value) -> db.values.put(key, String.valueOf(value)));
                listener.onComplete(this, action, new HashMap<>(account));
            }
        });
    }

    /** Forgets the signed-in user, so the next sign-in asks again. */
    public void removeAccount(boolean removeCookie) {
        db.values.clear();
    }

    /** Whether to sign in through the platform's app (true: only through its web page). */
    public void SSOSetting(boolean disable) {
    }
}
