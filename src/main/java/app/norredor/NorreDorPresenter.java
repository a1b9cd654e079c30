/*
 * Wraps the social-circle endpoints: creating and deleting circles, posts and notices, following
 * users, and reading areas, circle settings and post or notice details. Read and delete calls go
 * through RequestManager.signedGet with a cache key and parse plain JSON. Write calls first fetch
 * an app token, sign a fixed-order concatenation of common and request fields with a key built
 * from that token and the endpoint path, post the signed form, and decrypt the reply with the same
 * nonce and deviceID. When the server reports an invalid token, the write call drops the cached
 * "app_token" entry and runs itself again from the token fetch onward. Every method resets the
 * shared RequestManager retryCount first.
 */
package app.norredor;

import app.net.RequestManager;
import app.webview.RequestParams;

import android.content.Context;

import callback.ResultCallback;

import cache.CacheManager;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.socialHub.bean.CategoryBean;
import com.galvovex.sbxiangxinews.socialHub.bean.CreatSocialPostBean;
import com.galvovex.sbxiangxinews.socialHub.bean.SocialDetailBean;
import com.galvovex.sbxiangxinews.util.AnalyticsReporter;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import crypto.SignUtils;

import logging.Logger;

import toast.ToastUtils;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社交圈相关接口
 */
public class NorreDorPresenter implements BasePresenter {

    private Context context;
    private int retryCount = 0;
    public int requestCount = 0;
    /**
     * Obtained with the application-wide context, not the context passed to the constructor.
     */
    public CacheManager cacheStore;

    public NorreDorPresenter(Context context) {
        this.context = context;
        cacheStore = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    /**
     * 创建圈子
     *
     * @param callback
     * @param title
     * @param description
     * @param circleAvatar
     * @param imgUrl
     */
    public void createCircle(final ResultCallback<String> callback, final String title, final String description, final String circleAvatar, final String imgUrl) {
        // Each write method resets this counter on the shared RequestManager singleton, and so
        // does each token-invalid rerun, because it calls this method again.
        RequestManager.getInstance().retryCount = 0;
        // Nothing is signed or sent until a token arrives. A failure here toasts even when
        // callback is null, and the trailing "5" marks the token stage rather than the request
        // stage.
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(StringUtils.isEmpty(errorMsg) ? "创建圈子失败，请稍后重试5" : errorMsg);
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String appToken) {
                // The common map is read inside the token callback so that one nonce and deviceID
                // serve the signature, the post and the later decryption of the reply.
                HashMap<String, String> map = RequestParams.getCommonParams();
                String nonce = map.get("nonce");
                String deviceID = map.get("deviceID");
                String resVersion = map.get("resVersion");
                // The encoded title and description go into both the signed string and the params,
                // so the signed and sent values are the same strings.
                String newTitle = StringUtils.encode(title);
                String newDescription = StringUtils.encode(description);
                String signatureStr = null;
                try {
                    // Field order is fixed: tenant, nonce, timeStamp, version, appVersion,
                    // resVersion, uid, title, description, circleAvatar, imgUrl, deviceID, source.
                    // Reordering or adding a field changes the resulting sign value.
                    signatureStr = SignUtils.sign(
                            StringUtils.buildSignKey(appToken, "/norreDor/creatNorreDor"),
                            map.get("tenant") + nonce
                                    + map.get("timeStamp")
                                    + map.get("version")
                                    + map.get("appVersion")
                                    + resVersion
                                    + map.get("uid")
                                    + newTitle
                                    + newDescription
                                    + circleAvatar
                                    + imgUrl
                                    + map.get("deviceID")
                                    + map.get("source"));
                } catch (GeneralSecurityException e) {
                    // On this exception signatureStr stays null, and the request below is still
                    // sent with that value under "sign".
                    e.printStackTrace();
                }
                String url = RequestParams.createCircleUrl();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sid", map.get("sid"));
                params.put("uid", map.get("uid"));
                params.put("title", newTitle);
                params.put("description", newDescription);
                params.put("circleAvatar", circleAvatar);
                params.put("imgUrl", imgUrl);
                params.put("deviceID", map.get("deviceID"));
                params.put("source", map.get("source"));
                params.put("sign", signatureStr);
                // postSigned receives the body params together with the common map, the nonce and
                // the token used for signing.
                RequestManager.getInstance().postSigned(url, params, map, nonce, appToken, new ResultCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        // A blank reply ends here, and the caller's callback receives neither
                        // success nor error.
                        if (StringUtils.isBlank(response)) {
                            return;
                        }
                        try {
                            // The reply is decrypted with the nonce and deviceID of this request
                            // before it is parsed as JSON.
                            String pwd = StringUtils.decrypt(nonce, deviceID, response);
                            JSONObject json = new JSONObject(pwd);
                            // A reply without a "success" key counts as a failure with an empty
                            // message, which shows the generic "重试4" toast.
                            if (json.has("success")) {
                                boolean success = json.optBoolean("success");
                                if (success) {
                                    AnalyticsReporter.getInstance().report(title, description, 10);
                                    ToastUtils.show(json.optString("msg", "创建成功，申请已提交至后台审核"));
                                    if (callback != null) {
                                        // The caller receives the string "true" built from the
                                        // boolean.
                                        callback.onSuccess("" + success);
                                    }
                                } else {
                                    String errorMsg = json.optString("msg", "");
                                    // An invalid-token message triggers a full rerun: the cached
                                    // token entry is removed, then createCircle repeats with the
                                    // same arguments, starting again at fetchAppToken.
                                    if (RequestParams.isTokenInvalid(errorMsg)) {
                                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                        createCircle(callback, title, description, circleAvatar, imgUrl);
                                    } else {
                                        // Inside this anonymous class, onFailure resolves to the
                                        // inner request callback below, not the outer token
                                        // callback, so the "4" toast is used.
                                        onFailure(errorMsg);
                                    }
                                }
                            } else {
                                onFailure("");
                            }
                        } catch (Exception e) {
                            // Decryption or JSON errors are only logged and are reported as an
                            // empty message.
                            Logger.d("JSON", "JSON:" + e.getMessage());
                            onFailure("");
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Unlike the token-stage handler, this handler shows a toast only when a
                        // callback was supplied.
                        if (callback != null) {
                            ToastUtils.show(StringUtils.isEmpty(errorMsg) ? "创建圈子失败，请稍后重试4" : errorMsg);
                            callback.onError("");
                        }
                    }
                });
            }
        });
    }

    /**
     * 删除动态
     *
     * @param aid
     * @param callback
     */
    public void deletePost(String aid, final ResultCallback<String> callback) {
        // Common params supply sid and uid for the query. Their nonce is not used, because GET
        // replies here are parsed without decryption.
        final HashMap<String, String> map = RequestParams.getCommonParams();
        RequestManager.getInstance().retryCount = 0;
        // The cache key is uid followed by the post id, with no separator; uid "42" and aid "7"
        // give "427".
        final String cacheKey = map.get("uid") + aid;
        RequestManager.getInstance().signedGet("/norreDor/deleteNorreDorPost",
                RequestParams.deletePostParams(map.get("sid"), aid, map.get("uid")), cacheKey,
                new ResultCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        if (response != null && response.length() > 0) {
                            try {
                                // The reply is plain JSON. optString returns the "success" value
                                // as text, for example "true", or "" when the key is absent.
                                JSONObject object = new JSONObject(response);
                                String info = object.optString("success");
                                if (callback != null) {
                                    callback.onSuccess(info);
                                }
                            } catch (Exception e) {
                                // A parse error is only printed, and the callback is not called in
                                // that case.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (callback != null) {
                            // The server message is dropped, and the caller receives null.
                            callback.onError(null);
                        }
                    }
                });
    }

    /**
     * Does nothing; requests already started are not cancelled here.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 删除圈子
     *
     * @param circleID
     * @param callback
     */
    public void deleteCircle(String circleID, final ResultCallback<String> callback) {
        final HashMap<String, String> map = RequestParams.getCommonParams();
        RequestManager.getInstance().retryCount = 0;
        // Keyed like deletePost, uid followed by the circle id, so a post and a circle with the
        // same id share a key.
        final String cacheKey = map.get("uid") + circleID;
        RequestManager.getInstance().signedGet("/norreDor/deleteNorreDor",
                RequestParams.deleteCircleParams(map.get("sid"), circleID, map.get("uid")), cacheKey,
                new ResultCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String info = object.optString("success");
                                if (callback != null) {
                                    callback.onSuccess(info);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (callback != null) {
                            // Unlike deletePost, the failure message is passed on to the caller.
                            callback.onError(errorMsg);
                        }
                    }
                });

    }

    /**
     * 获取地区列表
     *
     * @param cacheKey
     * @param callback
     */
    public void getAreaList(String cacheKey, final ResultCallback<ArrayList<CategoryBean>> callback) {
        // The cacheKey argument serves twice, as a value handed to areaListParams and as the cache
        // key for signedGet.
        final HashMap<String, String> map = RequestParams.getCommonParams();
        RequestManager.getInstance().retryCount = 0;
        RequestManager.getInstance().signedGet("/norreDor/getAreaList",
                RequestParams.areaListParams(map.get("sid"), cacheKey), cacheKey,
                new ResultCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // The "list" field is read as a string and parsed by
                                // CategoryBean.arrayListFromData. A missing field yields "".
                                String list = object.optString("list");
                                if (callback != null) {
                                    // Parsing happens only when a callback exists, so a null
                                    // callback skips it entirely.
                                    ArrayList<CategoryBean> categoryBeen = CategoryBean.arrayListFromData(list);
                                    callback.onSuccess(categoryBeen);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFailure(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (callback != null) {
                            callback.onError(null);
                        }
                    }
                });
    }

    /**
     * 获取社交圈配置信息（名称等）
     *
     * @param callback
     */
    public void getCircleSetting(final ResultCallback<String> callback) {
        final HashMap<String, String> map = RequestParams.getCommonParams();
        RequestManager.getInstance().retryCount = 0;
        // The cache key is the uid alone, so there is one cached settings reply per user.
        final String cacheKey = map.get("uid");
        RequestManager.getInstance().signedGet("/norreDor/getCircleSetting",
                RequestParams.circleSettingParams(map.get("sid"), map.get("uid")), cacheKey,
                new ResultCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // Without an "info" object nothing happens: no callback and no
                                // change to the application fields.
                                JSONObject infoObj = object.optJSONObject("info");
                                if (infoObj != null) {
                                    String moduleName = infoObj.optString("moduleName");
                                    if (callback != null) {
                                        // The callback runs before the three application fields
                                        // below are updated, so code in it still sees the previous
                                        // auditType and declare texts.
                                        callback.onSuccess(moduleName);
                                    }
                                    // These fields are stored on the application singleton even
                                    // when callback is null, which makes them available app-wide
                                    // after any successful call.
                                    ReaderApplication.getInstace().soCialAuditType = infoObj.optString("auditType");
                                    ReaderApplication.getInstace().createDeclare = infoObj.optString("createDeclare");
                                    ReaderApplication.getInstace().publishDeclare = infoObj.optString("publishDeclare");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }
                });
    }

    /**
     * 获取动态详情
     *
     * @param aid
     * @param callback
     */
    public void getSocialDetail(String aid, final ResultCallback<SocialDetailBean> callback) {
        final HashMap<String, String> map = RequestParams.getCommonParams();
        RequestManager.getInstance().retryCount = 0;
        // Keyed by uid followed by the post id, the same form deletePost uses.
        final String cacheKey = map.get("uid") + aid;
        RequestManager.getInstance().signedGet("/norreDor/getSocialInfo",
                RequestParams.socialInfoParams(map.get("sid"), aid, map.get("uid")), cacheKey,
                new ResultCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        if (response != null && response.length() > 0) {
                            try {
                                // The whole reply text goes to SocialDetailBean.objectFromData.
                                // Any exception is printed and leaves the callback uncalled.
                                SocialDetailBean list = SocialDetailBean.objectFromData(response);
                                if (callback != null) {
                                    callback.onSuccess(list);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (callback != null) {
                            // Because the callback is typed to SocialDetailBean, the failure is
                            // carried in a fresh bean whose msg holds the error text.
                            SocialDetailBean failed = new SocialDetailBean();
                            failed.msg = errorMsg;
                            callback.onError(failed);
                        }
                    }
                });

    }

    /**
     * 获取公告详情
     *
     * @param noticeID
     * @param callback
     */
    public void getNoticeInfo(String noticeID, final ResultCallback<SocialDetailBean.infoBean> callback) {
        final HashMap<String, String> map = RequestParams.getCommonParams();
        RequestManager.getInstance().retryCount = 0;
        // Unlike the other reads, the cache key is the notice id alone, without the uid.
        RequestManager.getInstance().signedGet("/norreDor/getNorreDorNoticeInfo",
                RequestParams.noticeInfoParams(map.get("sid"), noticeID, map.get("uid")), noticeID,
                new ResultCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // Only the "info" field, read as text, is parsed by
                                // objectFromData2 into the nested infoBean.
                                SocialDetailBean.infoBean list = SocialDetailBean.objectFromData2(object.optString("info"));
                                if (callback != null) {
                                    callback.onSuccess(list);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (callback != null) {
                            callback.onError(null);
                        }
                    }
                });

    }

    /**
     * 发布或删除公告
     */
    public void operateNotice(final String aid, final String type, final String noticeID, final String title, final String content, final ResultCallback<String> callback) {
        RequestManager.getInstance().retryCount = 0;
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onFailure(String errorMsg) {
                // The wording follows type: "delete" gives "删除公告失败，请稍后重试4", and any other value,
                // including null, gives the "发布" form.
                ToastUtils.show(StringUtils.isEmpty(errorMsg) ? ("delete".equals(type) ? "删除" : "发布") + "公告失败，请稍后重试4" : errorMsg);
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String appToken) {
                HashMap<String, String> map = RequestParams.getCommonParams();
                String nonce = map.get("nonce");
                String deviceID = map.get("deviceID");
                String resVersion = map.get("resVersion");
                // Title and content are encoded once, so the signed and posted values are the
                // same.
                String newTitle = StringUtils.encode(title);
                String newContent = StringUtils.encode(content);
                String signatureStr = null;
                try {
                    // Order: tenant, nonce, timeStamp, version, appVersion, resVersion, aid, type,
                    // uid, noticeID, title, content, deviceID, source. Here aid and type come
                    // before uid, unlike createCircle.
                    signatureStr = SignUtils.sign(
                            StringUtils.buildSignKey(appToken, "/norreDor/operateNorreDorNotice"),
                            map.get("tenant") + nonce
                                    + map.get("timeStamp")
                                    + map.get("version")
                                    + map.get("appVersion")
                                    + resVersion
                                    + aid
                                    + type
                                    + map.get("uid")
                                    + noticeID
                                    + newTitle
                                    + newContent
                                    + map.get("deviceID")
                                    + map.get("source"));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                String url = RequestParams.operateNoticeUrl();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sid", map.get("sid"));
                params.put("uid", map.get("uid"));
                params.put("title", newTitle);
                params.put("noticeID", noticeID);
                params.put("content", newContent);
                params.put("type", type);
                params.put("aid", aid);
                params.put("deviceID", map.get("deviceID"));
                params.put("source", map.get("source"));
                params.put("sign", signatureStr);
                RequestManager.getInstance().postSigned(url, params, map, nonce, appToken, new ResultCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        if (StringUtils.isBlank(response)) {
                            return;
                        }
                        try {
                            String pwd = StringUtils.decrypt(nonce, deviceID, response);
                            JSONObject json = new JSONObject(pwd);
                            if (json.has("success")) {
                                boolean success = json.optBoolean("success");
                                // msg is read before success is checked, because both the success
                                // toast and the token-invalid test use it.
                                String msg = json.optString("msg", "");
                                if (success) {
                                    // A server message takes priority; only an empty one falls
                                    // back to the type-based text.
                                    if (!StringUtils.isEmpty(msg)) {
                                        ToastUtils.show(msg);
                                    } else {
                                        ToastUtils.show("delete".equals(type) ? "删除成功" : "发布成功");
                                    }
                                    if (callback != null) {
                                        callback.onSuccess("" + success);
                                    }
                                } else {
                                    if (RequestParams.isTokenInvalid(msg)) {
                                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                        // On an invalid token the cached entry is dropped and the
                                        // whole operation repeats with the original, unencoded
                                        // title and content, which are encoded again there.
                                        operateNotice(aid, type, noticeID, title, content, callback);
                                    } else {
                                        onFailure(msg);
                                    }
                                }
                            } else {
                                onFailure("");
                            }
                        } catch (Exception e) {
                            Logger.d("JSON", "JSON:" + e.getMessage());
                            onFailure("");
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (callback != null) {
                            // Same type-based wording as the token stage, with a trailing "3"; it
                            // is shown only when a callback exists.
                            ToastUtils.show(StringUtils.isEmpty(errorMsg) ? ("delete".equals(type) ? "删除" : "发布") + "公告失败，请稍后重试3" : errorMsg);
                            callback.onError("");
                        }
                    }
                });
            }
        });
    }

    /**
     * 创建动态
     *
     * @param callback
     * @param post
     */
    public void createPost(final ResultCallback<String> callback, final CreatSocialPostBean post) {
        // A null post is replaced by an empty bean, so the field reads below do not dereference
        // null.
        CreatSocialPostBean postTmp = post;
        if (post == null) {
            postTmp = new CreatSocialPostBean();
        }
        // A final reference is needed for capture by the anonymous callbacks. The token-invalid
        // rerun passes this substituted bean, not the original argument.
        final CreatSocialPostBean finalPost = postTmp;
        RequestManager.getInstance().retryCount = 0;
        // aid is read before the token fetch, so later changes to the bean's aid do not reach this
        // request.
        final String aid = postTmp.aid;
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(StringUtils.isEmpty(errorMsg) ? "动态发布失败，请稍后重试4" : errorMsg);
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String appToken) {
                HashMap<String, String> map = RequestParams.getCommonParams();
                String nonce = map.get("nonce");
                String deviceID = map.get("deviceID");
                String resVersion = map.get("resVersion");
                // Only content is encoded; attach and the other fields are used as given.
                String newContent = StringUtils.encode(finalPost.content);
                String signatureStr = null;
                try {
                    // Order: tenant, nonce, timeStamp, version, appVersion, resVersion, uid,
                    // content, aid, attach, attachType, deviceID, source. The optional GPS and
                    // photo fields are sent but not signed.
                    signatureStr = SignUtils.sign(
                            StringUtils.buildSignKey(appToken, "/norreDor/creatSocialPost"),
                            map.get("tenant") + nonce
                                    + map.get("timeStamp")
                                    + map.get("version")
                                    + map.get("appVersion")
                                    + resVersion
                                    + map.get("uid")
                                    + newContent
                                    + aid
                                    + finalPost.attach
                                    + finalPost.attachType
                                    + map.get("deviceID")
                                    + map.get("source"));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                String url = RequestParams.createPostUrl();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sid", map.get("sid"));
                params.put("uid", map.get("uid"));
                params.put("content", newContent);
                params.put("aid", aid);
                // The three optional location and time fields are added only when non-empty, so an
                // empty value omits the key rather than sending "".
                if (!StringUtils.isEmpty(finalPost.gpsPosition)) {
                    params.put("gpsPosition", finalPost.gpsPosition);
                }
                if (!StringUtils.isEmpty(finalPost.takePhotoTime)) {
                    params.put("takePhotoTime", finalPost.takePhotoTime);
                }
                if (!StringUtils.isEmpty(finalPost.takePhotoPosition)) {
                    params.put("takePhotoPosition", finalPost.takePhotoPosition);
                }
                // categoryID, areaID and attachType are always put, even when null, because
                // HashMap accepts null values.
                params.put("categoryID", finalPost.categoryID);
                params.put("areaID", finalPost.areaID);
                if (!StringUtils.isEmpty(finalPost.attach)) {
                    params.put("attach", finalPost.attach);
                }
                params.put("attachType", finalPost.attachType);
                params.put("deviceID", map.get("deviceID"));
                params.put("source", map.get("source"));
                params.put("sign", signatureStr);
                RequestManager.getInstance().postSigned(url, params, map, nonce, appToken, new ResultCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        if (StringUtils.isBlank(response)) {
                            return;
                        }
                        try {
                            String pwd = StringUtils.decrypt(nonce, deviceID, response);
                            JSONObject json = new JSONObject(pwd);
                            // msg is read before the success check, so a reply that lacks
                            // "success" still passes the server text to onFailure, unlike the
                            // other write methods.
                            String msg = json.optString("msg", "");
                            if (json.has("success")) {
                                boolean success = json.optBoolean("success");
                                if (success) {
                                    // The toast prefers the server msg and falls back to "发布成功"
                                    // only when the key is absent.
                                    ToastUtils.show(json.optString("msg", "发布成功"));
                                    if (callback != null) {
                                        callback.onSuccess("" + success);
                                    }
                                } else {
                                    if (RequestParams.isTokenInvalid(msg)) {
                                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                        createPost(callback, finalPost);
                                    } else {
                                        onFailure(msg);
                                    }
                                }
                            } else {
                                onFailure(msg);
                            }
                        } catch (Exception e) {
                            Logger.d("JSON", "JSON:" + e.getMessage());
                            // Here the exception message, not "", reaches onFailure, so the toast
                            // shows it when it is non-empty.
                            onFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (callback != null) {
                            ToastUtils.show(StringUtils.isEmpty(errorMsg) ? "动态发布失败，请稍后重试3" : errorMsg);
                            callback.onError("");
                        }
                    }
                });
            }
        });
    }

    /**
     * 关注
     *
     * @param fromUid
     * @param toUid
     * @param type
     * @param callback
     */
    public void userFollow(final String fromUid, final String toUid, final String type, final ResultCallback<String> callback) {
        RequestManager.getInstance().retryCount = 0;
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onFailure(String errorMsg) {
                // "follow" gives "关注失败…"; any other type gives "取消关注失败…".
                ToastUtils.show(StringUtils.isEmpty(errorMsg) ? ("follow".equals(type) ? "关注" : "取消关注") + "失败，请稍后重试4" : errorMsg);
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String appToken) {
                HashMap<String, String> map = RequestParams.getCommonParams();
                String nonce = map.get("nonce");
                String deviceID = map.get("deviceID");
                String resVersion = map.get("resVersion");
                String signatureStr = null;
                try {
                    // The key uses "/api/userFollow", not a norreDor path. Order: tenant, nonce,
                    // timeStamp, version, appVersion, resVersion, fromUid, toUid, type, deviceID,
                    // source. The uid from the common map is posted but not signed.
                    signatureStr = SignUtils.sign(
                            StringUtils.buildSignKey(appToken, "/api/userFollow"),
                            map.get("tenant") + nonce
                                    + map.get("timeStamp")
                                    + map.get("version")
                                    + map.get("appVersion")
                                    + resVersion
                                    + fromUid
                                    + toUid
                                    + type
                                    + map.get("deviceID")
                                    + map.get("source"));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                String url = RequestParams.userFollowUrl();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sid", map.get("sid"));
                params.put("uid", map.get("uid"));
                params.put("from_uid", fromUid);
                params.put("to_uid", toUid);
                params.put("type", type);
                params.put("deviceID", map.get("deviceID"));
                params.put("source", map.get("source"));
                params.put("sign", signatureStr);
                RequestManager.getInstance().postSigned(url, params, map, nonce, appToken, new ResultCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        if (StringUtils.isBlank(response)) {
                            return;
                        }
                        try {
                            String pwd = StringUtils.decrypt(nonce, deviceID, response);
                            JSONObject json = new JSONObject(pwd);
                            String msg = json.optString("msg", "");
                            if (json.has("success")) {
                                boolean success = json.optBoolean("success");
                                // The server's "type" field, or "" when absent, is what the caller
                                // receives on success, not the boolean.
                                String typeTmp = json.optString("type", "");
                                if (success) {
                                    // The success toast is chosen from the requested type, not
                                    // from the type in the reply.
                                    ToastUtils.show(("follow".equals(type) ? "关注" : "取消关注") + "成功");
                                    if (callback != null) {
                                        callback.onSuccess(typeTmp);
                                    }
                                } else {
                                    if (RequestParams.isTokenInvalid(msg)) {
                                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                        // On an invalid token the cached entry is dropped and the
                                        // follow request runs again with the same user ids and
                                        // type.
                                        userFollow(fromUid, toUid, type, callback);
                                    } else {
                                        onFailure(msg);
                                    }
                                }
                            } else {
                                onFailure("");
                            }
                        } catch (Exception e) {
                            Logger.d("JSON", "JSON:" + e.getMessage());
                            onFailure("");
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (callback != null) {
                            // The toast is the message plus ",4"; an empty message shows just
                            // ",4".
                            ToastUtils.show((errorMsg) + ",4");
                            callback.onError("");
                        }
                    }
                });
            }
        });
    }
}
