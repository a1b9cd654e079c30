package app.webview;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.bean.ConfigBean;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.util.HashMap;
import java.util.UUID;

import cache.CacheManager;

/**
 * The parameters every request carries, and the URLs of the endpoints: each builder puts the
 * endpoint path and its query parameters in the order it is given them.
 */
public final class RequestParams {
    /** The server's msg when the app token is unknown or expired. */
    public static final String TOKEN_INVALID_MSG = "token失效";

    private RequestParams() {
    }

    /**
     * tenant, nonce (fresh each call), timeStamp, version, appVersion, resVersion, deviceID,
     * source, sid, uid ("" when logged out) and UserAgent.
     */
    public static HashMap<String, String> getCommonParams() {
        ReaderApplication app = ReaderApplication.getInstace();
        ConfigBean config = app.configBean;
        Account account = app.getAccountInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("tenant", config.tenant);
        params.put("nonce", StringUtils.randomString(16));
        params.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("version", config.EngineerSetting.version);
        params.put("appVersion", config.EngineerSetting.appVersion);
        params.put("resVersion", "1");
        params.put("deviceID", getDeviceId());
        params.put("source", "android");
        params.put("sid", config.sid);
        params.put("uid", account != null ? String.valueOf(account.getUid()) : "");
        params.put("UserAgent", ApiEnv.getUserAgent());
        return params;
    }

    /** A random ID made on the first call and kept for the install. */
    public static String getDeviceId() {
        CacheManager cache = CacheManager.getInstance(ReaderApplication.applicationContext);
        String deviceID = cache.get("deviceID");
        if (StringUtils.isEmpty(deviceID)) {
            deviceID = UUID.randomUUID().toString().replace("-", "");
            cache.put("deviceID", deviceID);
        }
        return deviceID;
    }

    /** Whether a reply's msg says the app token is no longer good. */
    public static boolean isTokenInvalid(String msg) {
        return msg != null && msg.contains(TOKEN_INVALID_MSG);
    }

    /** path?k1=v1&k2=v2..., the values URL-encoded. */
    static String url(String path, Object... namesAndValues) {
        StringBuilder url = new StringBuilder(path);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(namesAndValues[i]).append('=').append(StringUtils.encode(String.valueOf(namesAndValues[i + 1])));
        }
        return url.toString();
    }

    public static String buildArticlesParams(int siteId, int channelId, String sid, String columnId, int pageIndex, int pageSize, String deviceID, String uid, String source, String sign) {
        return url("api/getArticlesDy", "siteId", siteId, "channelId", channelId, "sid", sid, "columnId", columnId, "pageIndex", pageIndex, "pageSize", pageSize, "deviceID", deviceID, "uid", uid, "source", source, "sign", sign);
    }

    public static String buildColumnsParams(String sid, String columnId, String deviceID, String uid, String source, String sign) {
        return url("api/getColumnsDy", "sid", sid, "columnId", columnId, "deviceID", deviceID, "uid", uid, "source", source, "sign", sign);
    }

    public static String buildColumnsParamsWithId(String sid, String columnId, String deviceID, String extraId, String uid, String source, String sign) {
        return url("api/getColumnsDy", "sid", sid, "columnId", columnId, "deviceID", deviceID, "extraId", extraId, "uid", uid, "source", source, "sign", sign);
    }

    public static String buildGroupParams(String deviceID, String source, String sid, String sign) {
        return url("activity/getGroup", "deviceID", deviceID, "source", source, "sid", sid, "sign", sign);
    }

    public static String buildActiveListParams(String sid, int sortType, int typeId, String uid, int mode, int page, String deviceID, String source, String sign) {
        return url("activity/getActiveList", "sid", sid, "sortType", sortType, "typeId", typeId, "uid", uid, "mode", mode, "page", page, "deviceID", deviceID, "source", source, "sign", sign);
    }

    public static String buildActiveInfoParams(String sid, String id, String uid, String deviceID, String source, String sign) {
        return url("activity/getActiveInfo", "sid", sid, "id", id, "uid", uid, "deviceID", deviceID, "source", source, "sign", sign);
    }

    public static String buildActiveSataParams(String sid, String id, String uid, String deviceID, String source, String sign) {
        return url("activity/getActiveSata", "sid", sid, "id", id, "uid", uid, "deviceID", deviceID, "source", source, "sign", sign);
    }

    public static String buildCancelActiveParams(String sid, String id, String uid, String deviceID, String source, String sign) {
        return url("activity/cancleActive", "sid", sid, "id", id, "uid", uid, "deviceID", deviceID, "source", source, "sign", sign);
    }

    public static String buildUnReadParams(String sid, String uid, String deviceID, String source, String sign) {
        return url("api/getAppSysMsgUnRead", "sid", sid, "uid", uid, "deviceID", deviceID, "source", source, "sign", sign);
    }

    public static String buildReadMsgParams(String sid, String uid, String msgID, String deviceID, String source, String ident, String sign) {
        return url("api/readAppSysMsg", "sid", sid, "uid", uid, "msgID", msgID, "deviceID", deviceID, "source", source, "ident", ident, "sign", sign);
    }

    public static String buildRemoveInteractionParams(String id, String sign) {
        return url("api/removeInteractionStatusDy", "id", id, "sign", sign);
    }

    public static String buildMsgInfoParams(String sid, String msgID, String deviceID, String source, String ident, String sign) {
        return url("api/getAppSysMsgInfo", "sid", sid, "msgID", msgID, "deviceID", deviceID, "source", source, "ident", ident, "sign", sign);
    }

    public static String buildPushHistoryParams(String sid, int rowNumber, int lastFileID, String uid, String deviceID, String source, String sign) {
        return url("api/getPushHistoryList", "sid", sid, "rowNumber", rowNumber, "lastFileID", lastFileID, "uid", uid, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /** The slot of the logout request's URL (HomeActivity's LogoutTask): the logout endpoint. */
    public static String getToken() {
        return "api/logout";
    }

    /** The invite page of a user: the invite code and how many people they invited. */
    public static String buildInviteUrl(String inviteCode, int inviteNum) {
        return share.ServerConfig.getInstance().getBaseUrl() + "/" + url("invite", "sid", ReaderApplication.getInstace().configBean.sid, "code", inviteCode, "inviteNum", inviteNum);
    }

    public static String buildHotSearchParams(String sid, int type, String columnId) {
        return url("api/getHotSearchDy", "sid", sid, "type", type, "columnID", columnId);
    }
}
