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

    /** A column's news list; signed with the path /api/getMyArticlesStat. */
    public static String buildNewsListUrl(String sid, int columnId, int lastFileID, int rowNumber, String deviceID, String columnName, String keyword, int adLastID, String uid, String source, String sign, String version) {
        return url("api/getMyArticlesStat", "sid", sid, "columnId", columnId, "lastFileID", lastFileID, "rowNumber", rowNumber, "deviceID", deviceID, "columnName", columnName, "keyword", keyword, "adLastID", adLastID, "uid", uid, "source", source, "sign", sign, "version", version);
    }

    public static String buildLiveListUrl(String uid, int lastFileID, int listPosition, String articleId, int sortType, int isNew, String deviceID, String source, String sign) {
        return url("api/getLiveListDy", "uid", uid, "lastFileID", lastFileID, "listPosition", listPosition, "articleId", articleId, "sortType", sortType, "isNew", isNew, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /** The article JSON (unsigned). */
    public static String buildArticleUrl(int dataType, int dataId, String sid) {
        return url("api/getArticle", "dataType", dataType, "dataId", dataId, "sid", sid);
    }

    public static String buildReportArticleListParams(String reportId, String sid, int pageIndex, int pageSize, String deviceID, String version, String uid, String source, String sign) {
        return url("userReport/getUserReportArticleList", "reportId", reportId, "sid", sid, "pageIndex", pageIndex, "pageSize", pageSize, "deviceID", deviceID, "version", version, "uid", uid, "source", source, "sign", sign);
    }

    public static String buildFollowTagArticlesParams(String sid, int columnId, int lastArticleId, int followRowNumber, int pageIndex, int pageSize, String deviceID, String version, String uid, String source, String sign) {
        return url("api/getMyFollowTagArticles", "sid", sid, "columnId", columnId, "lastArticleId", lastArticleId, "followRowNumber", followRowNumber, "pageIndex", pageIndex, "pageSize", pageSize, "deviceID", deviceID, "version", version, "uid", uid, "source", source, "sign", sign);
    }

    public static String buildTagArticlesParams(String sid, int pageIndex, int pageSize, int lastArticleId, String deviceID, String uid, String source, String sign) {
        return url("api/getTagsArticles", "sid", sid, "pageIndex", pageIndex, "pageSize", pageSize, "lastArticleId", lastArticleId, "deviceID", deviceID, "uid", uid, "source", source, "sign", sign);
    }

    public static String buildArticlesDyParams(int articleType, String sid, int columnId, int pageIndex, int pageSize, int lastArticleId, String deviceID, String version, int pageOffset, String uid, boolean skipCache, String source, String sign) {
        return url("api/getArticlesDy", "articleType", articleType, "sid", sid, "columnId", columnId, "pageIndex", pageIndex, "pageSize", pageSize, "lastArticleId", lastArticleId, "deviceID", deviceID, "version", version, "pageOffset", pageOffset, "uid", uid, "skipCache", skipCache, "source", source, "sign", sign);
    }

    /** The user's comments or the replies to them (path api/getMyCommentDy or api/getMyCommentReply). */
    public static String buildMyCommentsQuery(String path, String sid, String userID, int offset, String pageSize, String deviceID, String source, String sign) {
        return url(path, "sid", sid, "userID", userID, "offset", offset, "pageSize", pageSize, "deviceID", deviceID, "source", source, "sign", sign);
    }
}
