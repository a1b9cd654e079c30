// Stand-in for the ShareSDK sign-in service: there is no service here. A platform's user answers
// "cancelled" unless a test hands it an account (setAccount), and no platform's client counts as
// installed unless a test says so (setClientInstalled). A share is cancelled unless a test sets its
// result (setShareResult).
package cn.sharesdk.framework;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareSDK {
    static final Map<String, HashMap<String, Object>> accounts = new HashMap<>();
    static final Set<String> installed = new HashSet<>();
    static final Map<String, String> shareResults = new HashMap<>();
    /** The platforms shared to, in order. */
    public static final List<Platform> shared = new java.util.ArrayList<>();

    public static Platform getPlatform(String name) {
        for (Platform platform : getPlatformList()) {
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        return null;
    }

    /**
     * The account a platform's user signs in with from now on: its user ID and the user info the
     * platform hands back (nickname, photo URL, ...); a null info makes the user cancel again.
     */
    public static void setAccount(String platform, String userId, HashMap<String, Object> userInfo) {
        if (userInfo == null) {
            accounts.remove(platform);
            return;
        }
        HashMap<String, Object> account = new HashMap<>(userInfo);
        account.put("userID", userId);
        accounts.put(platform, account);
    }

    public static void setClientInstalled(String platform, boolean isInstalled) {
        if (isInstalled) {
            installed.add(platform);
        } else {
            installed.remove(platform);
        }
    }

    public static Platform[] getPlatformList() {
        // Makes fresh objects on every call, so a user stored on one getPlatform result is gone
        // from the next; ShareSDK keeps signed-in users across calls.
        return new Platform[]{new Wechat(), new WechatMoments(), new QQ(), new QZone(), new SinaWeibo(), new Facebook(), new Email(), new ShortMessage()};
    }

    /** How the next shares to a platform end: "success", "error", or null for cancelled. */
    public static void setShareResult(String platform, String result) {
        shareResults.put(platform, result);
    }
}
