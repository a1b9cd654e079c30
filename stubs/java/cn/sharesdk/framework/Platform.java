// Stand-in for a ShareSDK platform (see ShareSDK): authorizing or asking for the user answers on
// the main thread, with the account a test handed over, else as cancelled; a share answers on the
// main thread with the result a test set (ShareSDK.setShareResult), else as cancelled.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;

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
        // Only checks for a stored user ID here; ShareSDK also checks the stored token.
        return db.get("userID") != null;
    }

    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        callback.onCallback(ShareSDK.installed.contains(name));
    }

    public void authorize() {
        answer(ACTION_AUTHORIZING);
    }

    /**
     * Ignores the account argument here; ShareSDK's showUser fetches user info for the account
     * given.
     */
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

    /** The last thing shared through this platform's share call, for whoever looks. */
    public ShareParams lastShared;

    /**
     * Does nothing here; in ShareSDK, passing true turns off sign-in through the installed client.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void share(ShareParams params) {
        lastShared = params;
        ShareSDK.shared.add(this);
        String result = ShareSDK.shareResults.get(name);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if ("success".equals(result)) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<>());
            } else if ("error".equals(result)) {
                listener.onError(this, ACTION_SHARE, new Throwable(name + " share failed"));
            } else {
                listener.onCancel(this, ACTION_SHARE);
            }
        });
    }

    /** What to share: the setters the app calls, kept by name. */
    public static class ShareParams {
        public final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String v) { values.put("title", v); }
        public void setText(String v) { values.put("text", v); }
        public void setUrl(String v) { values.put("url", v); }
        public void setTitleUrl(String v) { values.put("titleUrl", v); }
        public void setSite(String v) { values.put("site", v); }
        public void setSiteUrl(String v) { values.put("siteUrl", v); }
        public void setImageUrl(String v) { values.put("imageUrl", v); }
        public void setImagePath(String v) { values.put("imagePath", v); }
        public void setImageData(android.graphics.Bitmap v) { values.put("imageData", v); }
        public void setShareType(int v) { values.put("shareType", v); }
        public void setWxMiniProgramType(int v) { values.put("wxMiniProgramType", v); }
        public void setWxPath(String v) { values.put("wxPath", v); }
        public void setWxUserName(String v) { values.put("wxUserName", v); }
        public void setWxWithShareTicket(boolean v) { values.put("wxWithShareTicket", v); }
    }

    /** Forgets the signed-in user, so the next sign-in asks again. */
    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here; only the stored user values are cleared.
        db.values.clear();
    }
}
