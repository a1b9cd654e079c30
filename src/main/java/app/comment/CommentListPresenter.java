/*
 * Loads the hot comments and the paged normal comments for one root ID. Each load fetches an app
 * token, then the loader builds a signed GET URL, enqueues it through ApiService, and its callback
 * parses the reply into a NewsComment. The result goes to the view, or, for the normal list, to
 * the ResultCallback when the view is null. When a reply reports a rejected token, the cached
 * "app_token" entry is removed and the same load is started again, limited by a retry counter kept
 * on the presenter. The list callback also follows a page that arrives empty while more data is
 * announced. Hot replies are decrypted before parsing, while list replies are parsed as they
 * arrive.
 */
package app.comment;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.comment.bean.NewsComment;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import callback.ResultCallback;
import cache.CacheManager;
import api.ApiFactory;
import api.ApiService;
import crypto.SignUtils;
import app.net.RequestManager;
import commentview.CommentListView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentListPresenter implements BasePresenter {

    /**
     * Incremented for each token-rejection reload of the hot comments; a reload only starts while
     * the count is below 3.
     */
    public int hotRetryCount = 0;
    /**
     * Shared by token-rejection reloads and empty-page follow-ups of the list; it is reset to 0
     * whenever a page reaches the view.
     */
    public int commentsRetryCount = 0;
    /**
     * Read for the "login" account, and its "app_token" entry is removed when a token is rejected.
     */
    public CacheManager prefs;
    CommentListView view;
    /**
     * Kept so cancelRequests can cancel the latest hot request; each new load overwrites it.
     */
    Call hotCommentsCall;
    Call commentsCall;

    public CommentListPresenter(CommentListView view) {
        this.view = view;
        prefs = CacheManager.getInstance(ReaderApplication.applicationContext);
    }


    @Override
    public void onDetach() {

    }

    /**
     * Nulls the view first, so callbacks that arrive afterwards skip their guarded view updates,
     * and list results go to the ResultCallback instead.
     */
    public void cancelRequests() {
        if (view != null) {
            this.view = null;
        }
        if (hotCommentsCall != null) {
            hotCommentsCall.cancel();
        }
        if (commentsCall != null) {
            commentsCall.cancel();
        }
    }

    /**
     * Returns null when there is no stored login or it is blank; otherwise it parses the stored
     * text into an Account.
     */
    public Account getLoginAccount() {
        Account account = null;
        String accountStr = prefs.get("login");
        if (accountStr != null && !accountStr.trim().equals("")) {
            account = Account.objectFromData(accountStr);
        }
        return account;
    }

    public String buildCommentsUrl(int rootID, final int sourceType, String lastFileID, final int rowNumber, int isRelTime,
                                   String nonce,
                                   String tenant,
                                   String timeStamp,
                                   String apptoken
    ) {
        Account account = getLoginAccount();
        // Without a logged-in account, the text "-2" is used as userID in both the signature and
        // the URL.
        String userId = account != null ? "" + account.getUid() : "-2";
        // Only version, resVersion, appVersion, deviceID and source are read from this map; nonce,
        // tenant and timeStamp come from the caller, so they match its headers.
        HashMap<String, String> maps = RequestParams.getCommonParams();
        String version = maps.get("version");
        String resVersion = maps.get("resVersion");
        String appVersion = maps.get("appVersion");
        String deviceID = maps.get("deviceID");
        String source = maps.get("source");
        String encry = null;
        try {
            String signKey = StringUtils.buildSignKey(apptoken, "/api/getCommentsDy");
            // The numbers are concatenated as decimal text: rootID 42, sourceType 0, lastFileID
            // "0" and rowNumber 20 give the segment "420020". isRelTime is sent in the URL but is
            // not signed.
            String str = tenant + nonce + timeStamp + version + appVersion + resVersion + userId + rootID + sourceType + lastFileID + rowNumber + deviceID + source;
            encry = SignUtils.sign(signKey, str);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        String url = "https://h5.media-platform.example/api/getCommentsDy?sid=SITE_ID&";
        // All values are appended without URL encoding, in the same order as the signed fields,
        // with isRelTime added before sign.
        url = url + "userID=" + userId + "&rootID=" + rootID + "&sourceType=" + sourceType + "&lastFileID=" + lastFileID + "&rowNumber=" + rowNumber
                + "&deviceID=" + deviceID + "&source=" + source + "&isRelTime=" + isRelTime + "&sign=" + encry;
        return url;
    }

    public String buildHotCommentsUrl(String rootID, final int sourceType,
                                      String nonce,
                                      String tenant,
                                      String timeStamp,
                                      String apptoken
    ) {
        Account account = getLoginAccount();
        // appVersion here comes from the application config, not from the common parameters as in
        // buildCommentsUrl, and this value is the one that gets signed.
        String appVersion = ReaderApplication.getInstace().configBean.EngineerSetting.appVersion;

        String userId = account != null ? "" + account.getUid() : "-2";

        HashMap<String, String> maps = RequestParams.getCommonParams();
        String version = maps.get("version");
        String resVersion = maps.get("resVersion");
        String deviceID = maps.get("deviceID");
        String source = maps.get("source");
        String encry = null;

        try {
            String signKey = StringUtils.buildSignKey(apptoken, "/api/getHotCommentsDy");
            // lastFileID and rowNumber are fixed at 0, so they appear as "00" in the signed text
            // and as 0 in the URL.
            String str = tenant + nonce + timeStamp + version + appVersion + resVersion + userId + rootID + sourceType + 0 + 0 + deviceID + source;
            encry = SignUtils.sign(signKey, str);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        String url = "https://h5.media-platform.example/api/getHotCommentsDy?sid=SITE_ID&";
        url = url + "userID=" + userId + "&rootID=" + rootID + "&sourceType=" + sourceType + "&lastFileID=" + 0 + "&rowNumber=" + 0
                + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + encry;

        return url;
    }

    /**
     * Every call first goes through fetchAppToken; HotCommentLoader continues once a token
     * arrives.
     */
    public void loadHotComments(String rootID, final int sourceType) {
        RequestManager.getInstance().fetchAppToken(new HotCommentLoader(this, rootID, sourceType));
    }

    /**
     * isRelTime is sent to the server, while isRealTime chooses which view method receives the
     * page; the callback is only used while the view is null.
     */
    public void loadComments(String rootID, final int sourceType, String lastFileID, final int rowNumber, int isRelTime, boolean isRealTime, final ResultCallback<NewsComment> callback) {
        RequestManager.getInstance().fetchAppToken(new CommentListLoader(this, rootID, sourceType, lastFileID, rowNumber, isRelTime, isRealTime, callback));
    }

    /**
     * Keeps rootID and sourceType so that a token-rejection reload can repeat exactly the same
     * request.
     */
    class HotCommentLoader implements ResultCallback<String> {

        final CommentListPresenter presenter;
        final String rootID;
        final int sourceType;

        HotCommentLoader(CommentListPresenter presenter, String rootID, int sourceType) {
            this.presenter = presenter;
            this.rootID = rootID;
            this.sourceType = sourceType;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(String e) {
            // Failures on the hot path only hide loading; no error is shown.
            if (presenter.view != null) presenter.view.hideLoading();
        }

        @Override
        public void onSuccess(String apptoken) {
            final HashMap<String, String> maps = RequestParams.getCommonParams();
            try {
                String nonce = maps.get("nonce");
                String tenant = maps.get("tenant");
                String timeStamp = maps.get("timeStamp");
                // nonce, tenant and timeStamp from one map go into the signature, the headers and
                // later the decryption, so all three agree.
                String url = buildHotCommentsUrl(rootID, sourceType, nonce, tenant, timeStamp, apptoken);
                ApiService api = ApiFactory.create(ApiService.class);
                // dataParam is derived from the finished URL with no extra parameters.
                String dataParam = StringUtils.buildUrl(url, null);
                hotCommentsCall = api.getComments(dataParam, url, tenant, apptoken, timeStamp, nonce, maps.get("version"), maps.get("UserAgent"));
                // The map is handed to the callback so the reply is decrypted with the same
                // deviceID that was sent.
                hotCommentsCall.enqueue(new HotCommentCallback(this, nonce, maps));

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building or enqueuing is routed to onError, which hides
                // loading.
                onError("");
            }
        }

        class HotCommentCallback implements Callback {

            final HotCommentLoader loader;
            final String nonce;
            final HashMap maps;

            HotCommentCallback(HotCommentLoader loader, String nonce, HashMap maps) {
                this.loader = loader;
                this.nonce = nonce;
                this.maps = maps;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                loader.onError("");
            }

            @Override
            public void onResponse(Call call, Response response) {

                if (response != null && response.isSuccessful()) {
                    try {
                        String responseBody = response.body().toString();
                        // The reply is decrypted with the request's nonce and deviceID before it
                        // is parsed as JSON.
                        final String decrypt = StringUtils.decrypt(nonce, (String) maps.get("deviceID"), responseBody);
                        final JSONObject json = new JSONObject(decrypt);
                        // A reply with both success and msg is treated as a status envelope; any
                        // other reply is parsed straight into a NewsComment.
                        if (json.has("success") && json.has("msg")) {
                            if (json.optBoolean("success")) {
                                // With the view detached, a successful hot result is dropped,
                                // because this loader has no ResultCallback.
                                if (loader.presenter.view != null) {
                                    try {
                                        NewsComment comment = NewsComment.objectFromData(decrypt);
                                        if (comment != null) loader.presenter.view.getHotCommentsData(comment.getList());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loader.onError("");
                                    }
                                }
                            } else {
                                // Token rejected: drop the cached token and request again
                                if (RequestParams.isTokenInvalid(json.optString("msg"))) {
                                    loader.presenter.prefs.remove("app_token");
                                    if (loader.presenter.hotRetryCount < 3) {
                                        // The reload goes through fetchAppToken again; once the
                                        // counter reaches 3, a further rejection only hides
                                        // loading below.
                                        loader.presenter.loadHotComments(loader.rootID, loader.sourceType);
                                        ++loader.presenter.hotRetryCount;
                                    }
                                } else {
                                    loader.onError("");
                                }
                            }

                            // Runs after every envelope outcome, including when a reload has just
                            // been scheduled.
                            if (loader.presenter.view != null) loader.presenter.view.hideLoading();
                        } else {
                            try {
                                NewsComment comment = NewsComment.objectFromData(decrypt);
                                if (comment != null) loader.presenter.view.getHotCommentsData(comment.getList());
                            } catch (Exception e) {
                                e.printStackTrace();
                                loader.onError("");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        loader.onError("");
                    }
                } else {
                    loader.onError("");
                }
            }
        }
    }

    /**
     * Keeps every paging argument so a reload can repeat the request and an empty-page follow-up
     * can advance it.
     */
    class CommentListLoader implements ResultCallback<String> {

        final CommentListPresenter presenter;
        final String rootID;
        final int sourceType;
        final String lastFileID;
        final int rowNumber;
        final int isRelTime;
        final boolean isRealTime;
        final ResultCallback<NewsComment> callback;

        CommentListLoader(CommentListPresenter presenter, String rootID, int sourceType, String lastFileID, int rowNumber, int isRelTime, boolean isRealTime, ResultCallback<NewsComment> callback) {
            this.presenter = presenter;
            this.rootID = rootID;
            this.sourceType = sourceType;
            this.lastFileID = lastFileID;
            this.rowNumber = rowNumber;
            this.isRelTime = isRelTime;
            this.isRealTime = isRealTime;
            this.callback = callback;
        }

        @Override
        public void onStart() {

        }

        /**
         * A failed token fetch is reported like a failed request.
         */
        @Override
        public void onError(String e) {
            // onFailure ignores both of its arguments, so passing null for the call and the
            // throwable is enough here.
            new CommentListCallback(this).onFailure(null, null);
        }

        @Override
        public void onSuccess(String apptoken) {
            final HashMap<String, String> maps = RequestParams.getCommonParams();
            try {
                String nonce = maps.get("nonce");
                String tenant = maps.get("tenant");
                String timeStamp = maps.get("timeStamp");
                // rootID must be a decimal integer string; if it cannot be parsed, control passes
                // to the catch below.
                String url = buildCommentsUrl(Integer.parseInt(rootID), sourceType, lastFileID, rowNumber, isRelTime, nonce, tenant, timeStamp, apptoken);
                ApiService api = ApiFactory.create(ApiService.class);
                String dataParam = StringUtils.buildUrl(url, null);
                // Overwrites commentsCall, so cancelRequests only cancels the most recent list
                // request.
                commentsCall = api.getComments(dataParam, url, tenant, apptoken, timeStamp, nonce, maps.get("version"), maps.get("UserAgent"));
                commentsCall.enqueue(new CommentListCallback(this));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class CommentListCallback implements Callback {
            final CommentListLoader loader;

            CommentListCallback(CommentListLoader loader) {
                this.loader = loader;
            }

            @Override
            public void onFailure(Call call, Throwable t) {

                // With a view: show the error, mark that there is no more data using cursor "0"
                // and row 0, then hide loading. Without a view, the callback receives null.
                if (loader.presenter.view != null) {
                    loader.presenter.view.showError("");
                    loader.presenter.view.setHasMoreData(false, "0", 0);
                    loader.presenter.view.hideLoading();
                } else {
                    if (loader.callback != null) loader.callback.onSuccess(null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    try {
                        String responseBody = response.body().toString();
                        // Unlike the hot reply, the list reply is parsed directly without
                        // decrypting.
                        JSONObject json = new JSONObject(responseBody);
                        if (json.has("success") && json.has("msg")) {
                            if (json.optBoolean("success")) {
                                NewsComment comment = NewsComment.objectFromData(responseBody);
                                if (loader.presenter.view != null) {
                                    // Only non-real-time pages update the paging state and hide
                                    // loading; real-time pages are just handed to the view.
                                    if (!loader.isRealTime) {
                                        int rowNumberResponse = comment.getRowNumber();
                                        int lastFileIDResponse = comment.getLastFileID();
                                        boolean isHaveMore = comment.isHaveMore();
                                        // Empty page although more is announced: fetch the next page
                                        if (loader.presenter.commentsRetryCount < 3 && isHaveMore &&
                                                rowNumberResponse > 0 && lastFileIDResponse > 0 &&
                                                comment.getList() != null && comment.getList().size() == 0) {
                                            // The follow-up uses the cursor from this reply:
                                            // haveMore true, lastFileID 880, rowNumber 20 and an
                                            // empty list loads with "880" and 20. At most 3
                                            // follow-ups run in a row, since the counter only
                                            // resets when a page is delivered.
                                            loader.presenter.loadComments(loader.rootID, loader.sourceType, lastFileIDResponse + "", rowNumberResponse, loader.isRelTime, loader.isRealTime, loader.callback);
                                            ++loader.presenter.commentsRetryCount;
                                        } else {
                                            // Resetting on delivery gives the next run of empty
                                            // pages or token rejections a fresh allowance of 3.
                                            loader.presenter.commentsRetryCount = 0;
                                            loader.presenter.view.getNormalCommentsData(comment.getList(), json.optString("discussShowType", "0"));
                                        }
                                        // The paging state is updated even when a follow-up has
                                        // just been scheduled.
                                        loader.presenter.view.setHasMoreData(isHaveMore, lastFileIDResponse + "", rowNumberResponse);
                                        if (loader.presenter.view != null) loader.presenter.view.hideLoading();
                                    } else {
                                        loader.presenter.view.getNormalCommentsDataFromRealTime(comment.getList());
                                    }
                                } else {
                                    // With the view detached, the whole NewsComment goes to the
                                    // callback, for real-time and paged loads alike.
                                    if (loader.callback != null) loader.callback.onSuccess(comment);
                                }
                            } else {
                                // Token rejected: drop the cached token and request again
                                if (RequestParams.isTokenInvalid(json.optString("msg"))) {
                                    // The reload repeats the original cursor, not one taken from
                                    // this reply.
                                    loader.presenter.prefs.remove("app_token");
                                    if (loader.presenter.commentsRetryCount < 3) {
                                        loader.presenter.loadComments(loader.rootID, loader.sourceType, loader.lastFileID, loader.rowNumber, loader.isRelTime, loader.isRealTime,loader.callback);
                                        ++loader.presenter.commentsRetryCount;
                                    } else {
                                        // After 3 reloads, the rejection is reported as an
                                        // ordinary failure.
                                        onFailure(null, null);
                                    }
                                } else {
                                    onFailure(null, null);
                                }
                            }
                        } else {
                            // A reply without an envelope goes through the same paging and
                            // follow-up logic as a successful one.
                            NewsComment comment = NewsComment.objectFromData(responseBody);
                            if (loader.presenter.view != null) {
                                if (!loader.isRealTime) {
                                    int rowNumberResponse = comment.getRowNumber();
                                    int lastFileIDResponse = comment.getLastFileID();
                                    boolean isHaveMore = comment.isHaveMore();
                                    if (loader.presenter.commentsRetryCount < 3 && isHaveMore &&
                                            rowNumberResponse > 0 && lastFileIDResponse > 0 &&
                                            comment.getList() != null && comment.getList().size() == 0) {
                                        loader.presenter.loadComments(loader.rootID, loader.sourceType, lastFileIDResponse + "", rowNumberResponse, loader.isRelTime, loader.isRealTime, loader.callback);
                                        ++loader.presenter.commentsRetryCount;
                                    } else {
                                        loader.presenter.commentsRetryCount = 0;
                                        loader.presenter.view.getNormalCommentsData(comment.getList(), json.optString("discussShowType", "0"));
                                    }
                                    loader.presenter.view.setHasMoreData(isHaveMore, lastFileIDResponse + "", rowNumberResponse);
                                } else {
                                    loader.presenter.view.getNormalCommentsDataFromRealTime(comment.getList());
                                }
                            } else {
                                if (loader.callback != null) loader.callback.onSuccess(comment);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or delivering, including a null comment, is
                        // reported through onFailure.
                        onFailure(null, null);
                        e.printStackTrace();
                    }
                } else {
                    // Reached when there is no response or the HTTP status is not successful.
                    onFailure(null, null);
                }
            }
        }
    }

}
