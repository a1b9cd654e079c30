/*
 * Fetches unread system-message ids, loads a message's details, marks a message read and clears a
 * new-message reminder, each in two asynchronous stages. A token callback takes the app token,
 * signs the common request params with a key built from that token and the endpoint path, and
 * enqueues an ApiService request. The token callback is the anonymous one in loadUnReadIds,
 * ReadMsgCallback, RemoveInteractionCallback or MsgDetailCallback. The matching response callback
 * decrypts the body with the same nonce and device id, reads "success" and "msg", and reports to
 * MessageView or to the caller's ResultCallback. All four request kinds share the cache and the
 * single retryCount, so a good reply to any one of them resets the count for the others.
 */
package app.message;

import android.content.Context;

import api.ApiFactory;
import api.ApiService;
import cache.CacheManager;
import callback.ResultCallback;
import app.net.RequestManager;
import crypto.SignUtils;
import app.view.MessageView;
import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.activites.bean.MsgListBean;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter for system messages: unread ids, message details, marking read and clearing the
 * new-message reminder. Each request first fetches the app token, then sends a signed, encrypted call
 * to it, and on an expired token drops the cached token and starts the whole request again.
 */
public class MessagePresenter implements BasePresenter {
    /**
     * May be null; every use checks it first, and a null view just drops the result.
     */
    MessageView view;

    /**
     * Holds the "app_token" entry that each response callback removes when the server reports the
     * token invalid.
     */
    public CacheManager cache;

    private Context context;

    /**
     * Latest detail request. Each MsgDetailCallback run overwrites it, token retries included, so
     * cancelRequests stops only the newest one.
     */
    Call detailCall;
    /**
     * Latest unread-id request, overwritten the same way by loadUnReadIds and its retries.
     */
    private Call unReadCall;
    private Call pendingCall;
    /**
     * Token-expiry retries in a row; each request starts again at most three times, then fails. A
     * good reply resets it.
     */
    int retryCount = 0;

    /**
     * The cache comes from the application context, not from the context passed here.
     */
    public MessagePresenter(Context context, MessageView view) {
        this.context = context;
        this.view = view;
        cache = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * An empty sender id is sent as "0". On success the callback receives "true"; every failure it
     * hears of arrives as onError with an empty string.
     */
    public void markAsRead(String msgId, String msgFromUid, final ResultCallback<String> callback) {
        msgFromUid = StringUtils.isEmpty(msgFromUid) ? "0" : msgFromUid;
        final String ident = msgFromUid;

        RequestManager.getInstance().fetchAppToken(new ReadMsgCallback(this, msgId, ident, callback));
    }

    //删除新消息提醒
    public void removeInteraction(String msgId) {
        // Gives no result to the view or to any caller; failures at every stage end without a
        // report.
        RequestManager.getInstance().fetchAppToken(new RemoveInteractionCallback(this, msgId));
    }

    /**
     * Cancels each stored call and clears its field, so calling this twice does nothing extra.
     * Read and reminder-removal requests are not kept in fields, so they are not cancelled here.
     */
    public void cancelRequests() {
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
        if (detailCall != null) {
            detailCall.cancel();
            detailCall = null;
        }
        if (unReadCall != null) {
            unReadCall.cancel();
            unReadCall = null;
        }
    }

    //获取消息详情
    public void loadMsgDetails(String msgId, String msgFromUid) {
        msgFromUid = StringUtils.isEmpty(msgFromUid) ? "0" : msgFromUid;
        final String ident = msgFromUid;
        RequestManager.getInstance().fetchAppToken(new MsgDetailCallback(this, msgId, ident));
    }

    //获取未读消息id
    public void loadUnReadIds() {

        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String s) {
                // A failed token fetch is shown as having no unread messages.
                if (view != null) {
                    view.getUnReadIdList(new ArrayList<String>());
                }
            }

            @Override
            public void onSuccess(final String appToken) {
                HashMap<String, String> map = RequestParams.getCommonParams();
                try {
                    final String nonce = map.get("nonce");
                    final String deviceId = map.get("deviceID");
                    final String resVersion = map.get("resVersion");
                    // The key depends on both the token and the endpoint path, so each endpoint
                    // and each new token gives a different key.
                    final String signKey = StringUtils.buildSignKey(appToken, "/api/getAppSysMsgUnRead");
                    // The values are joined in a fixed order: tenant, nonce, timeStamp, version,
                    // appVersion, resVersion, uid, deviceID, source. Reordering or adding a value
                    // changes the signature. The signed values come from the same map as the
                    // params built below, so they match what is sent.
                    String signText = map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + map.get("appVersion")
                            + resVersion + map.get("uid") + map.get("deviceID") + map.get("source");
                    String sign = SignUtils.sign(signKey, signText);


                    ApiService apiService = ApiFactory.create(ApiService.class);
                    String param = RequestParams.buildUnReadParams(map.get("sid"), map.get("uid"), map.get("deviceID"), map.get("source"), sign);
                    String ciphertext = StringUtils.buildUrl(param, null);
                    // Kept in unReadCall so cancelRequests can stop it.
                    unReadCall = apiService.request(ciphertext, param, map.get("tenant"), appToken, map.get("timeStamp"), nonce, map.get("version"), map.get("UserAgent"));
                    unReadCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {

                            if (view != null) {
                                ArrayList<String> unReadIdList = new ArrayList<>();
                                view.getUnReadIdList(unReadIdList);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (null != response && response.isSuccessful()) {
                                String json = response.body().toString();
                                if (!StringUtils.isEmpty(json)) {
                                    try {
                                        // Uses the nonce and device id captured for this request.
                                        // A retry builds a fresh map and decrypts its own reply
                                        // with its own values.
                                        String result = StringUtils.decrypt(nonce, deviceId, json);
                                        JSONObject obj = new JSONObject(result);
                                        // A reply lacking either key is cancelled below, and the
                                        // view then gets no list at all.
                                        if (obj.has("success") && obj.has("msg")) {
                                            boolean success = obj.optBoolean("success");
                                            if (!success) {
                                                String msg = obj.optString("msg");
                                                if (RequestParams.isTokenInvalid(msg)) {
                                                    cache.remove("app_token");
                                                    // Starts again from the token fetch, at most
                                                    // three times in a row.
                                                    if (retryCount < 3) {
                                                        loadUnReadIds();
                                                        retryCount++;
                                                    } else {
                                                        onFailure(null, null);
                                                    }
                                                } else if (view != null) {
                                                    // Other server errors reach the view only as message
                                                    // text; getUnReadIdList is not called in this case.
                                                    view.showError(msg);
                                                }
                                            } else {
                                                // Resets the count shared by all four request kinds.
                                                retryCount = 0;
                                                String listStr = obj.optString("list");
                                                ArrayList<String> unReadIdList = new ArrayList<>();
                                                // A "list" that fails to parse is logged, and the
                                                // ids read before the failure, possibly none, still
                                                // go to the view. For example, a list of "[]" gives
                                                // an empty list.
                                                try {
                                                    JSONArray jsonArray = new JSONArray(listStr);
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String id = jsonArray.getString(i);
                                                        unReadIdList.add(id);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                if (view != null) {
                                                    view.getUnReadIdList(unReadIdList);
                                                }
                                            }
                                        } else {
                                            call.cancel();
                                        }
                                    } catch (Exception e) {
                                        // Decryption and JSON errors end like a network failure:
                                        // the view gets an empty list.
                                        onFailure(null, null);
                                        e.printStackTrace();
                                    }
                                } else {
                                    onFailure(null, null);
                                }
                            } else {
                                onFailure(null, null);
                            }
                        }
                    });

                } catch (GeneralSecurityException e) {
                    // Signing errors are only logged; the view gets no callback.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * First stage of marking a message read. It runs after the token fetch, builds the signed,
     * encrypted request, and hands the response to ReadMsgResponseCallback.
     */
    class ReadMsgCallback implements ResultCallback<String> {
        /**
         * Back-reference that lets the response stage reach the shared cache and retryCount and
         * call markAsRead again.
         */
        final MessagePresenter presenter;
        final String msgId;
        final String ident;
        /**
         * The caller's callback; it may be null, and every use checks it.
         */
        final ResultCallback<String> callback;

        ReadMsgCallback(MessagePresenter presenter, String msgId, String ident, ResultCallback<String> callback) {
            this.presenter = presenter;
            this.msgId = msgId;
            this.ident = ident;
            this.callback = callback;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(String s) {
            // The token error text is dropped, so the caller always sees an empty string.
            if (callback != null) callback.onError("");
        }

        @Override
        public void onSuccess(final String appToken) {
            HashMap<String, String> map = RequestParams.getCommonParams();

            try {

                final String nonce = map.get("nonce");
                final String deviceId = map.get("deviceID");
                final String resVersion = map.get("resVersion");

                final String signKey = StringUtils.buildSignKey(appToken, "/api/readAppSysMsg");
                // Same order as the unread request, with msgId and the sender id inserted after
                // uid.
                String signText = map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + map.get("appVersion")
                        + resVersion + map.get("uid") + msgId + ident + map.get("deviceID") + map.get("source");
                String sign = SignUtils.sign(signKey, signText);
                String param = RequestParams.buildReadMsgParams(map.get("sid"), map.get("uid"), msgId, map.get("deviceID"),
                        map.get("source"), ident, sign);

                final String ciphertext = StringUtils.buildUrl(param, null);

                ApiService apiService = ApiFactory.create(ApiService.class);

                // The response stage receives this object and this request's nonce and device id.
                // The call itself is not stored in any field.
                apiService.request(ciphertext, param, map.get("tenant"), appToken, map.get("timeStamp"), nonce, map.get("version"), map.get("UserAgent")).enqueue(new ReadMsgResponseCallback(this, nonce, deviceId));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Second stage of marking read: decrypts the reply and reports it to the caller's callback. On
     * an expired token it starts again from markAsRead.
     */
    class ReadMsgResponseCallback implements Callback {
        final ReadMsgCallback readCallback;
        final String nonce;
        final String deviceId;

        ReadMsgResponseCallback(ReadMsgCallback readCallback, String nonce, String deviceId) {
            this.readCallback = readCallback;
            this.nonce = nonce;
            this.deviceId = deviceId;
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            // Network failure, a non-success HTTP status, an undecryptable body and any non-token
            // server error all end here.
            if (readCallback.callback != null) readCallback.callback.onError("");
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (null != response && response.isSuccessful()) {

                String json = response.body().toString();
                if (!StringUtils.isEmpty(json)) {
                    try {
                        String result = StringUtils.decrypt(nonce, deviceId, json);
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("success") && obj.has("msg")) {
                            boolean success = obj.optBoolean("success");
                            if (!success) {
                                String msg = obj.optString("msg");
                                if (RequestParams.isTokenInvalid(msg)) {
                                    readCallback.presenter.cache.remove("app_token");
                                    if (readCallback.presenter.retryCount < 3) {
                                        // Passes the sender id already defaulted, so the retry
                                        // signs the same values as the first attempt.
                                        readCallback.presenter.markAsRead(readCallback.msgId, readCallback.ident, readCallback.callback);
                                        readCallback.presenter.retryCount++;
                                    } else {
                                        onFailure(null, null);
                                    }
                                } else {
                                    // The server's message is not passed on; the caller gets an
                                    // empty error string.
                                    onFailure(null, null);
                                }
                            } else {
                                readCallback.presenter.retryCount = 0;
                                // With success true, the caller receives the string "true".
                                if (readCallback.callback != null)
                                    readCallback.callback.onSuccess(success + "");
                            }
                        } else {
                            // A reply without "success" or "msg" leaves the caller with no
                            // callback at all.
                            call.cancel();
                        }
                    } catch (Exception e) {
                        onFailure(null, null);
                        e.printStackTrace();
                    }
                } else {
                    onFailure(null, null);
                }
            } else {
                onFailure(null, null);
            }
        }
    }

    /**
     * Token stage for clearing a reminder: signs the message id and sends it. A token fetch error
     * is ignored.
     */
    class RemoveInteractionCallback implements ResultCallback<String> {
        final MessagePresenter presenter;
        final String id;

        RemoveInteractionCallback(MessagePresenter presenter, String id) {
            this.presenter = presenter;
            this.id = id;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(String s) {
        }

        @Override
        public void onSuccess(final String appToken) {
            HashMap<String, String> map = RequestParams.getCommonParams();

            try {

                final String nonce = map.get("nonce");
                final String deviceId = map.get("deviceID");
                final String resVersion = map.get("resVersion");

                final String signKey = StringUtils.buildSignKey(appToken, "/api/removeInteractionStatusDy");
                // The id sits between uid and deviceID in the signed text. Only the id and the
                // signature go into the params built below.
                String signText = map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + map.get("appVersion")
                        + resVersion + map.get("uid") + id + map.get("deviceID") + map.get("source");
                String sign = SignUtils.sign(signKey, signText);

                String param = RequestParams.buildRemoveInteractionParams(id, sign);

                final String ciphertext = StringUtils.buildUrl(param, null);
                ApiService apiService = ApiFactory.create(ApiService.class);

                apiService.request(ciphertext, param, map.get("tenant"), appToken, map.get("timeStamp"), nonce, map.get("version"), map.get("UserAgent")).enqueue(new RemoveInteractionResponseCallback(this, nonce, deviceId));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Response stage for clearing a reminder. It reports to no one, so its only effects are on the
     * cached token and retryCount.
     */
    class RemoveInteractionResponseCallback implements Callback {
        final RemoveInteractionCallback removeCallback;
        final String nonce;
        final String deviceId;

        RemoveInteractionResponseCallback(RemoveInteractionCallback removeCallback, String nonce, String deviceId) {
            this.removeCallback = removeCallback;
            this.nonce = nonce;
            this.deviceId = deviceId;
        }

        @Override
        public void onFailure(Call call, Throwable t) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (null != response && response.isSuccessful()) {

                String json = response.body().toString();
                if (!StringUtils.isEmpty(json)) {
                    try {
                        String result = StringUtils.decrypt(nonce, deviceId, json);
                        JSONObject obj = new JSONObject(result);
                        // Unlike the other responses, only "success" is required here. A missing
                        // "msg" is read by optString as an empty string.
                        if (obj.has("success")) {
                            boolean success = obj.optBoolean("success");
                            if (!success) {
                                String msg = obj.optString("msg");
                                if (RequestParams.isTokenInvalid(msg)) {
                                    removeCallback.presenter.cache.remove("app_token");
                                    // After three restarts, an expired token just stops the
                                    // request; there is no failure branch.
                                    if (removeCallback.presenter.retryCount < 3) {
                                        removeCallback.presenter.removeInteraction(removeCallback.id);
                                        removeCallback.presenter.retryCount++;
                                    }
                                } else {
                                    onFailure(null, null);
                                }
                            } else {
                                removeCallback.presenter.retryCount = 0;
                            }
                        } else {
                            call.cancel();
                        }
                    } catch (Exception e) {
                        onFailure(null, null);
                        e.printStackTrace();
                    }
                } else {
                    onFailure(null, null);
                }
            }
        }
    }

    /**
     * Token stage for message details: signs the message and sender ids and keeps the call in
     * detailCall.
     */
    class MsgDetailCallback implements ResultCallback<String> {
        final MessagePresenter presenter;
        final String msgId;
        final String ident;

        MsgDetailCallback(MessagePresenter presenter, String msgId, String ident) {
            this.presenter = presenter;
            this.msgId = msgId;
            this.ident = ident;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(String s) {
            // A failed token fetch gives the view an empty bean, the same as a failed request.
            if (presenter.view != null) {
                presenter.view.getMsgDetails(new MsgListBean());
            }
        }

        @Override
        public void onSuccess(String appToken) {
            HashMap<String, String> map = RequestParams.getCommonParams();

            try {

                final String nonce = map.get("nonce");
                final String deviceId = map.get("deviceID");
                final String resVersion = map.get("resVersion");

                final String signKey = StringUtils.buildSignKey(appToken, "/api/getAppSysMsgInfo");
                // Unlike the other three requests, this signed text has no uid: after resVersion
                // come msgId, the sender id, deviceID and source.
                String signText = map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + map.get("appVersion")
                        + resVersion + msgId + ident + map.get("deviceID") + map.get("source");
                String sign = SignUtils.sign(signKey, signText);

                String param = RequestParams.buildMsgInfoParams(map.get("sid"), msgId, map.get("deviceID"), map.get("source"), ident, sign);

                final String ciphertext = StringUtils.buildUrl(param, null);

                ApiService apiService = ApiFactory.create(ApiService.class);
                // Stored so cancelRequests can stop it; each run, retries included, replaces the
                // previous value.
                detailCall = apiService.request(ciphertext, param, map.get("tenant"),
                        appToken, map.get("timeStamp"), nonce, map.get("version"), map.get("UserAgent"));
                detailCall.enqueue(new MsgDetailResponseCallback(this, nonce, deviceId));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The view always gets a bean: the parsed "info" on success, or an empty MsgListBean on
     * failure. The exception is a reply missing "success" or "msg", which gives the view nothing.
     */
    class MsgDetailResponseCallback implements Callback {
        final MsgDetailCallback detailCallback;
        final String nonce;
        final String deviceId;

        MsgDetailResponseCallback(MsgDetailCallback detailCallback, String nonce, String deviceId) {
            this.detailCallback = detailCallback;
            this.nonce = nonce;
            this.deviceId = deviceId;
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            if (detailCallback.presenter.view != null) {
                detailCallback.presenter.view.getMsgDetails(new MsgListBean());
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (null != response && response.isSuccessful()) {

                String json = response.body().toString();
                if (!StringUtils.isEmpty(json)) {
                    try {
                        String result = StringUtils.decrypt(nonce, deviceId, json);
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("success") && obj.has("msg")) {
                            boolean success = obj.optBoolean("success");
                            if (!success) {
                                String msg = obj.optString("msg");
                                if (RequestParams.isTokenInvalid(msg)) {
                                    detailCallback.presenter.cache.remove("app_token");

                                    // Re-enters loadMsgDetails, which replaces detailCall with the
                                    // new request, at most three times in a row.
                                    if (detailCallback.presenter.retryCount < 3) {
                                        detailCallback.presenter.loadMsgDetails(detailCallback.msgId, detailCallback.ident);
                                        detailCallback.presenter.retryCount++;
                                    } else {
                                        onFailure(null, null);
                                    }
                                } else {
                                    // Non-token server errors are not shown; the view gets an
                                    // empty bean.
                                    onFailure(null, null);
                                }
                            } else {
                                detailCallback.presenter.retryCount = 0;
                                // optString gives an empty string when "info" is missing, and
                                // objectFromData then receives that empty string.
                                MsgListBean msgDetailBean = MsgListBean.objectFromData(obj.optString("info"));

                                if (detailCallback.presenter.view != null) {
                                    detailCallback.presenter.view.getMsgDetails(msgDetailBean);
                                }
                            }
                        } else {
                            call.cancel();
                        }
                    } catch (Exception e) {
                        onFailure(null, null);
                        e.printStackTrace();
                    }
                } else {
                    onFailure(null, null);
                }
            } else {
                onFailure(null, null);
            }
        }
    }

}
