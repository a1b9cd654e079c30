/*
 * Builds request data in two ways. getCommonParams assembles a fresh map of shared fields from the
 * application config, the account and the persisted device ID. The builders turn a relative
 * endpoint path plus name/value pairs into a query string through url, in argument order, encoding
 * the values but not the names. Methods with a fixed path return it bare, and callers supply any
 * parameters. The builders never compute a sign: callers pass it in, and it always sits where the
 * argument list puts it.
 */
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
        // configBean must already be loaded; getAccountInfo gives null when nobody is logged in.
        ReaderApplication app = ReaderApplication.getInstace();
        ConfigBean config = app.configBean;
        Account account = app.getAccountInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("tenant", config.tenant);
        // The nonce is a new 16-character random string on every call. timeStamp is in whole
        // seconds, so 1234567890 ms gives "1234567".
        params.put("nonce", StringUtils.randomString(16));
        params.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("version", config.EngineerSetting.version);
        params.put("appVersion", config.EngineerSetting.appVersion);
        // resVersion is always the constant "1".
        params.put("resVersion", "1");
        params.put("deviceID", getDeviceId());
        params.put("source", "android");
        params.put("sid", config.sid);
        // A logged-out user is sent as an empty uid rather than being left out.
        params.put("uid", account != null ? String.valueOf(account.getUid()) : "");
        params.put("UserAgent", ApiEnv.getUserAgent());
        // A new map is built on every call, so callers may add or change entries freely.
        return params;
    }

    /** A random ID made on the first call and kept for the install. */
    public static String getDeviceId() {
        // The ID is stored with the two-argument put, so it never expires; only removing the
        // "deviceID" entry or clearing the "cache" preferences produces a new one.
        CacheManager cache = CacheManager.getInstance(ReaderApplication.applicationContext);
        String deviceID = cache.get("deviceID");
        // isEmpty treats both a missing (null) value and "" as absent.
        if (StringUtils.isEmpty(deviceID)) {
            // A random UUID without dashes: 32 hex characters.
            deviceID = UUID.randomUUID().toString().replace("-", "");
            cache.put("deviceID", deviceID);
        }
        return deviceID;
    }

    /** Whether a reply's msg says the app token is no longer good. */
    public static boolean isTokenInvalid(String msg) {
        // A substring match, so a msg with extra text around the marker still counts; null is
        // false.
        return msg != null && msg.contains(TOKEN_INVALID_MSG);
    }

    /** path?k1=v1&k2=v2..., the values URL-encoded. */
    static String url(String path, Object... namesAndValues) {
        // Takes the path as is and the names raw; each value goes through String.valueOf and then
        // StringUtils.encode, so an int 3 is sent as encoded "3" and null as encoded "null".
        // Arguments must come in name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        StringBuilder url = new StringBuilder(path);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // The first pair gets '?' and the rest '&', so a path that already has a query would
            // end up with a second '?'. Example: url("api/x", "sid", 7, "page", 2) gives
            // api/x?sid=…&page=… with the encoded "7" and "2".
            url.append(i == 0 ? '?' : '&').append(namesAndValues[i]).append('=').append(StringUtils.encode(String.valueOf(namesAndValues[i + 1])));
        }
        return url.toString();
    }

    /**
     * Same path as buildArticlesDyParams but a different parameter set, led by siteId and
     * channelId.
     */
    public static String buildArticlesParams(int siteId, int channelId, String sid, String columnId, int pageIndex, int pageSize, String deviceID, String uid, String source, String sign) {
        return url("api/getArticlesDy", "siteId", siteId, "channelId", channelId, "sid", sid, "columnId", columnId, "pageIndex", pageIndex, "pageSize", pageSize, "deviceID", deviceID, "uid", uid, "source", source, "sign", sign);
    }

    /**
     * Shares its name with the one-argument overload, which targets politics/getPoliticalColumns;
     * the argument count picks the endpoint.
     */
    public static String buildColumnsParams(String sid, String columnId, String deviceID, String uid, String source, String sign) {
        return url("api/getColumnsDy", "sid", sid, "columnId", columnId, "deviceID", deviceID, "uid", uid, "source", source, "sign", sign);
    }

    /**
     * As buildColumnsParams, with extraId inserted after deviceID.
     */
    public static String buildColumnsParamsWithId(String sid, String columnId, String deviceID, String extraId, String uid, String source, String sign) {
        return url("api/getColumnsDy", "sid", sid, "columnId", columnId, "deviceID", deviceID, "extraId", extraId, "uid", uid, "source", source, "sign", sign);
    }

    /**
     * The only activity query without uid.
     */
    public static String buildGroupParams(String deviceID, String source, String sid, String sign) {
        return url("activity/getGroup", "deviceID", deviceID, "source", source, "sid", sid, "sign", sign);
    }

    /**
     * sortType, typeId, mode and page are ints turned into text by url.
     */
    public static String buildActiveListParams(String sid, int sortType, int typeId, String uid, int mode, int page, String deviceID, String source, String sign) {
        return url("activity/getActiveList", "sid", sid, "sortType", sortType, "typeId", typeId, "uid", uid, "mode", mode, "page", page, "deviceID", deviceID, "source", source, "sign", sign);
    }

    public static String buildActiveInfoParams(String sid, String id, String uid, String deviceID, String source, String sign) {
        return url("activity/getActiveInfo", "sid", sid, "id", id, "uid", uid, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /**
     * Takes the same arguments as buildActiveInfoParams; only the path differs.
     */
    public static String buildActiveSataParams(String sid, String id, String uid, String deviceID, String source, String sign) {
        return url("activity/getActiveSata", "sid", sid, "id", id, "uid", uid, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /**
     * Again the buildActiveInfoParams argument list under another path.
     */
    public static String buildCancelActiveParams(String sid, String id, String uid, String deviceID, String source, String sign) {
        return url("activity/cancleActive", "sid", sid, "id", id, "uid", uid, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /**
     * Scoped only by sid and uid, with no message ID.
     */
    public static String buildUnReadParams(String sid, String uid, String deviceID, String source, String sign) {
        return url("api/getAppSysMsgUnRead", "sid", sid, "uid", uid, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /**
     * ident goes after source and before sign.
     */
    public static String buildReadMsgParams(String sid, String uid, String msgID, String deviceID, String source, String ident, String sign) {
        return url("api/readAppSysMsg", "sid", sid, "uid", uid, "msgID", msgID, "deviceID", deviceID, "source", source, "ident", ident, "sign", sign);
    }

    /**
     * Carries only id and sign: no sid, device or uid.
     */
    public static String buildRemoveInteractionParams(String id, String sign) {
        return url("api/removeInteractionStatusDy", "id", id, "sign", sign);
    }

    /**
     * Like buildReadMsgParams without uid.
     */
    public static String buildMsgInfoParams(String sid, String msgID, String deviceID, String source, String ident, String sign) {
        return url("api/getAppSysMsgInfo", "sid", sid, "msgID", msgID, "deviceID", deviceID, "source", source, "ident", ident, "sign", sign);
    }

    /**
     * rowNumber and lastFileID are ints.
     */
    public static String buildPushHistoryParams(String sid, int rowNumber, int lastFileID, String uid, String deviceID, String source, String sign) {
        return url("api/getPushHistoryList", "sid", sid, "rowNumber", rowNumber, "lastFileID", lastFileID, "uid", uid, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /**
     * type and rankKey follow uid.
     */
    public static String buildRankPhaseListUrl(String sid, String uid, String type, String rankKey, String deviceID, String source, String sign) {
        return url("subscribe/getSubRankPhaseList", "sid", sid, "uid", uid, "type", type, "rankKey", rankKey, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /**
     * The Java parameter phaseId is sent under the name phaseID.
     */
    public static String buildRankListUrl(String sid, String rankKey, String phaseId, String uid, String deviceID, String source, String sign) {
        return url("subscribe/getSubRankList", "sid", sid, "rankKey", rankKey, "phaseID", phaseId, "uid", uid, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /** A page of the user's subscribed columns (signedGet adds deviceID, source and sign). */
    public static String buildMySubListUrl(String sid, String cid, String uid, String pageNum, int rowNumber, String isShowAr) {
        // pageNum comes in as a string while rowNumber is an int; both end up as text.
        return url("subscribe/getMySubListDy", "sid", sid, "cid", cid, "uid", uid, "pageNum", pageNum, "rowNumber", rowNumber, "isShowAr", isShowAr);
    }

    /**
     * Only sid, with no sign or device fields.
     */
    public static String buildColumnsParams(String sid) {
        return url("politics/getPoliticalColumns", "sid", sid);
    }

    public static String buildCatalogParams(String sid, String deviceID, String source, String sign) {
        return url("politics/getCatalogList", "sid", sid, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /**
     * Every argument is sent even when empty, so an empty keyword still appears as a key.
     */
    public static String buildListParams(String columnId, String uid, String type, String keyword, String sid, int lastFileId, int rowNumber, String deviceID, String source, String sign) {
        return url("politics/getPoliticalList", "columnId", columnId, "uid", uid, "type", type, "keyword", keyword, "sid", sid, "lastFileId", lastFileId, "rowNumber", rowNumber, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /**
     * Same path as buildListParams, but with type first and no columnId or keyword.
     */
    public static String buildMyListParams(String type, String sid, String uid, int lastFileId, int rowNumber, String deviceID, String source, String sign) {
        return url("politics/getPoliticalList", "type", type, "sid", sid, "uid", uid, "lastFileId", lastFileId, "rowNumber", rowNumber, "deviceID", deviceID, "source", source, "sign", sign);
    }

    public static String buildDetailsParams(String sid, String politicsId, String deviceID, String source, String sign) {
        return url("politics/getPoliticsInfo", "sid", sid, "politicsId", politicsId, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /**
     * Differs from buildDetailsParams by the added uid.
     */
    public static String buildStatParams(String sid, String politicsId, String deviceID, String uid, String source, String sign) {
        return url("politics/getPoliticalStatDy", "sid", sid, "politicsId", politicsId, "deviceID", deviceID, "uid", uid, "source", source, "sign", sign);
    }

    /**
     * columnId is an int here, while most other builders take it as a string.
     */
    public static String buildPoliticalColumnsAllParams(String sid, String deviceID, String source, int columnId, String uid, String llType, String sign) {
        return url("api/getPoliticalColumnsAllDy", "sid", sid, "deviceID", deviceID, "source", source, "columnId", columnId, "uid", uid, "llType", llType, "sign", sign);
    }

    /**
     * Unsigned and without deviceID; the Java lastId goes out as lastID.
     */
    public static String buildMyCommentsUrl(String sid, String uid, int lastId, int rowNumber) {
        return url("topicApi/getMyDiscussCommentsList", "sid", sid, "uid", uid, "lastID", lastId, "rowNumber", rowNumber);
    }

    /**
     * Same parameters as buildMyCommentsUrl under another path.
     */
    public static String buildMyPraisedCommentsUrl(String sid, String uid, int lastId, int rowNumber) {
        return url("topicApi/getMyDiscussCommentPraiseList", "sid", sid, "uid", uid, "lastID", lastId, "rowNumber", rowNumber);
    }

    public static String buildTopicAdvUrl(String uid, String sid, String topicID) {
        return url("topicApi/getTopicAdv", "uid", uid, "sid", sid, "topicID", topicID);
    }

    /** Where a new discussion is posted. */
    public static String insertDiscussUrl() {
        return "topicApi/insertDiscussDy";
    }

    /** Where an edited discussion is posted. */
    public static String modifyDiscussUrl() {
        return "topicApi/modifyDiscussDy";
    }

    /**
     * This and the next three return fixed paths with no query.
     */
    public static String createCircleUrl() {
        return "norreDor/creatNorreDor";
    }

    public static String operateNoticeUrl() {
        return "norreDor/operateNorreDorNotice";
    }

    public static String createPostUrl() {
        return "norreDor/creatSocialPost";
    }

    public static String userFollowUrl() {
        return "api/userFollow";
    }

    /**
     * This norreDor family carries only sid, an ID and uid, with no sign or device fields.
     */
    public static String deletePostParams(String sid, String aid, String uid) {
        return url("norreDor/deleteNorreDorPost", "sid", sid, "aid", aid, "uid", uid);
    }

    /**
     * circleID is the only identifier.
     */
    public static String deleteCircleParams(String sid, String circleID, String uid) {
        return url("norreDor/deleteNorreDor", "sid", sid, "circleID", circleID, "uid", uid);
    }

    /**
     * key is encoded like any other value.
     */
    public static String areaListParams(String sid, String key) {
        return url("norreDor/getAreaList", "sid", sid, "key", key);
    }

    public static String circleSettingParams(String sid, String uid) {
        return url("norreDor/getCircleSetting", "sid", sid, "uid", uid);
    }

    public static String socialInfoParams(String sid, String aid, String uid) {
        return url("norreDor/getSocialInfo", "sid", sid, "aid", aid, "uid", uid);
    }

    public static String noticeInfoParams(String sid, String noticeID, String uid) {
        return url("norreDor/getNorreDorNoticeInfo", "sid", sid, "noticeID", noticeID, "uid", uid);
    }

    /** A column's news list; signed with the path /api/getMyArticlesStat. */
    public static String buildNewsListUrl(String sid, int columnId, int lastFileID, int rowNumber, String deviceID, String columnName, String keyword, int adLastID, String uid, String source, String sign, String version) {
        // Sign sits before version here, so the query order is not alphabetical.
        return url("api/getMyArticlesStat", "sid", sid, "columnId", columnId, "lastFileID", lastFileID, "rowNumber", rowNumber, "deviceID", deviceID, "columnName", columnName, "keyword", keyword, "adLastID", adLastID, "uid", uid, "source", source, "sign", sign, "version", version);
    }

    /**
     * No sid; listPosition, sortType and isNew are ints.
     */
    public static String buildLiveListUrl(String uid, int lastFileID, int listPosition, String articleId, int sortType, int isNew, String deviceID, String source, String sign) {
        return url("api/getLiveListDy", "uid", uid, "lastFileID", lastFileID, "listPosition", listPosition, "articleId", articleId, "sortType", sortType, "isNew", isNew, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /** The article JSON (unsigned). */
    public static String buildArticleUrl(int dataType, int dataId, String sid) {
        // dataType comes first; AudioLoader passes its articleType here and articleId as dataId.
        return url("api/getArticle", "dataType", dataType, "dataId", dataId, "sid", sid);
    }

    public static String buildReportArticleListParams(String reportId, String sid, int pageIndex, int pageSize, String deviceID, String version, String uid, String source, String sign) {
        // version sits between deviceID and uid.
        return url("userReport/getUserReportArticleList", "reportId", reportId, "sid", sid, "pageIndex", pageIndex, "pageSize", pageSize, "deviceID", deviceID, "version", version, "uid", uid, "source", source, "sign", sign);
    }

    public static String buildFollowTagArticlesParams(String sid, int columnId, int lastArticleId, int followRowNumber, int pageIndex, int pageSize, String deviceID, String version, String uid, String source, String sign) {
        // Both the lastArticleId and pageIndex paging fields are sent.
        return url("api/getMyFollowTagArticles", "sid", sid, "columnId", columnId, "lastArticleId", lastArticleId, "followRowNumber", followRowNumber, "pageIndex", pageIndex, "pageSize", pageSize, "deviceID", deviceID, "version", version, "uid", uid, "source", source, "sign", sign);
    }

    public static String buildTagArticlesParams(String sid, int pageIndex, int pageSize, int lastArticleId, String deviceID, String uid, String source, String sign) {
        // Has no columnId or version.
        return url("api/getTagsArticles", "sid", sid, "pageIndex", pageIndex, "pageSize", pageSize, "lastArticleId", lastArticleId, "deviceID", deviceID, "uid", uid, "source", source, "sign", sign);
    }

    public static String buildArticlesDyParams(int articleType, String sid, int columnId, int pageIndex, int pageSize, int lastArticleId, String deviceID, String version, int pageOffset, String uid, boolean skipCache, String source, String sign) {
        // skipCache is sent as "true" or "false" through String.valueOf.
        return url("api/getArticlesDy", "articleType", articleType, "sid", sid, "columnId", columnId, "pageIndex", pageIndex, "pageSize", pageSize, "lastArticleId", lastArticleId, "deviceID", deviceID, "version", version, "pageOffset", pageOffset, "uid", uid, "skipCache", skipCache, "source", source, "sign", sign);
    }

    /** The user's comments or the replies to them (path api/getMyCommentDy or api/getMyCommentReply). */
    public static String buildMyCommentsQuery(String path, String sid, String userID, int offset, String pageSize, String deviceID, String source, String sign) {
        // The path is whatever the caller passes; offset is an int while pageSize is a string.
        return url(path, "sid", sid, "userID", userID, "offset", offset, "pageSize", pageSize, "deviceID", deviceID, "source", source, "sign", sign);
    }

    /** The logout endpoint (LogoutTask). */
    public static String logoutUrl() {
        return "api/logout";
    }

    /** The hot search words of a column. */
    public static String buildHotSearchParams(String sid, int type, String columnId) {
        // The Java columnId is sent under the name columnID.
        return url("api/getHotSearchDy", "sid", sid, "type", type, "columnID", columnId);
    }

    public static String creationConfigUrl(String sid, String uid) {
        return url("creationApi/getCreationConfig", "sid", sid, "uid", uid);
    }

    public static String creationDetailUrl(String sid, String uid, String fileID) {
        // fileID identifies the article.
        return url("creationApi/getArticleDetail", "sid", sid, "uid", uid, "fileID", fileID);
    }

    /** Where an article is submitted, new or edited. */
    public static String submitCreationUrl() {
        return "creationApi/submitCreation";
    }

    public static String classTagsUrl(String sid, int type) {
        // type is an int.
        return url("creationApi/getClassTags", "sid", sid, "type", type);
    }

    /** An article's counts and the user's marks on it. */
    public static String buildArticleStatUrl(String sid, String articleID, String uid) {
        // Unsigned; articleID is sent with that capitalisation.
        return url("api/getArticleStatDy", "sid", sid, "articleID", articleID, "uid", uid);
    }

    /** The pages the server has for a QR code found in a web page. */
    public static String buildQrCodeUrl(String sid, String data, String method) {
        // data and method are encoded like any value.
        return url("api/getScanQrUrl", "sid", sid, "data", data, "method", method);
    }

    /** The invite page of a user: his invite code and how many friends he has invited. */
    public static String buildInviteUrl(String inviteCode, int inviteNum) {
        // The only absolute URL: the server base URL plus "/invitecode". A null code is sent as
        // "", and sid is read from configBean.
        return url(share.ServerConfig.getInstance().getBaseUrl() + "/invitecode", "code", inviteCode == null ? "" : inviteCode, "inviteNum", inviteNum, "sid", ReaderApplication.getInstace().configBean.sid);
    }

    /** The invite page of the logged-in user (no code when logged out). */
    public static String buildInviteUrl() {
        Account account = ReaderApplication.getInstace().getAccountInfo();
        // When logged out, the invite page is built with code "" and count 0.
        return account != null ? buildInviteUrl(account.inviteCode, account.getInviteNum()) : buildInviteUrl("", 0);
    }
}
