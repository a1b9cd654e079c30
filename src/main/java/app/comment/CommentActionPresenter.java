/*
 * Deletes and submits comments through the same sequence of steps. First it fetches an app token
 * from RequestManager. It then merges deviceID and source from the common request parameters into
 * the caller's map and signs a fixed concatenation of fields, using a key built from the token and
 * the endpoint path. The form is posted through ApiService, and the reply is decrypted with the
 * request's nonce and deviceID before it is parsed as JSON. Each new request overwrites the api,
 * call and message fields, so they only ever describe the latest request.
 */
package app.comment;

import app.webview.RequestParams;

import android.content.Context;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.comment.bean.CommentDeleteMsg;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

import callback.ResultCallback;
import api.ApiFactory;
import api.ApiService;
import crypto.SignUtils;
import app.net.RequestManager;
import app.commentview.CommentActionView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deletes and submits comments. Delete results are posted on the EventBus as CommentDeleteMsg.
 * Submit results go to the view.
 */
public class CommentActionPresenter implements BasePresenter {

    /**
     * Created again by ApiFactory inside each request, not in the constructor.
     */
    private ApiService api;
    /**
     * Holds the most recently enqueued request; both deleteComment and submitComment overwrite it.
     */
    Call call;
    private CommentActionView view;
    private Context context;
    /**
     * Holds the "msg" of the latest parsed reply; the JSONException branches report whatever this
     * field holds at that moment.
     */
    String message;

    @Override
    public void onDetach() {

    }

    public CommentActionPresenter(Context context, CommentActionView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * The context stays null with this constructor.
     */
    public CommentActionPresenter(CommentActionView view) {
        this.view = view;
    }

    /**
     * The caller's map must contain userID and commentID, which go into the signature; the map is
     * changed in place by adding deviceID, source and sign.
     */
    public void deleteComment(HashMap params) {

        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String e) {
                // A failed token fetch is reported the same way as a failed request: empty
                // message, commentID -1 and the flag false.
                EventBus.getDefault().post(new CommentDeleteMsg("", -1, false));
            }

            @Override
            public void onSuccess(String apptoken) {
                // Read once per request, so the nonce and timeStamp used for the signature, the
                // headers and the decryption all agree.
                final HashMap<String, String> maps = RequestParams.getCommonParams();

                try {
                    // These are stored before signing because they are both part of the signed
                    // string and sent in the form.
                    params.put("deviceID", maps.get("deviceID"));
                    params.put("source", maps.get("source"));
                    final String nonce = maps.get("nonce");
                    final String deviceID = maps.get("deviceID");
                    String tenant = maps.get("tenant");
                    String resVersion = maps.get("resVersion");
                    String timeStamp = maps.get("timeStamp");
                    String version = maps.get("version");
                    String source = maps.get("source");
                    String appVersion = maps.get("appVersion");

                    // The key depends on both the token and the endpoint path, so the path here
                    // must match the one getDeleteUrl targets.
                    String signKey = StringUtils.buildSignKey(apptoken, "/api/delMyCommentDy");

                    // The order of concatenation is part of the signature; with userID 5 and
                    // commentID 12, the text "512" sits between resVersion and deviceID.
                    String str = tenant + nonce + timeStamp + version + appVersion + resVersion + params.get("userID") + params.get("commentID") + deviceID + source;
                    String encry = SignUtils.sign(signKey, str);
                    // Added only after signing, so sign is never part of its own input.
                    params.put("sign", encry);
                    api = ApiFactory.create(ApiService.class);

                    String url = getDeleteUrl();

                    // Built from the full parameter map, sign included, with no base URL.
                    String dataParam = StringUtils.buildUrl(null, params);

                    call = api.postForm(dataParam, url, params, tenant, apptoken, timeStamp, nonce,version,maps.get("UserAgent"));
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // A failed delete is reported with commentID -1 and no message of
                            // an earlier reply.
                            EventBus.getDefault().post(new CommentDeleteMsg("", -1, false));
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response != null && response.isSuccessful()) {
                                String responseBody = response.body().toString();

                                // Decrypted with the same nonce and deviceID that were sent with
                                // this request.
                                String decrypt = StringUtils.decrypt(nonce, deviceID,
                                        responseBody);
                                try {
                                    JSONObject json = new JSONObject(decrypt);
                                    // getBoolean and getString throw JSONException when a key is
                                    // missing, which leads to the catch below with commentID -1.
                                    boolean success = json.getBoolean("success");
                                    message = json.optString("msg", "");
                                    String commentID = json.getString("commentID");
                                    // Both branches post the reply's msg and commentID; only the
                                    // success flag differs.
                                    if (success) {
                                        EventBus.getDefault().post(new CommentDeleteMsg(message, Integer.parseInt(commentID), true));
                                    } else {
                                        EventBus.getDefault().post(new CommentDeleteMsg(message, Integer.parseInt(commentID), false));
                                    }
                                } catch (JSONException e) {
                                    EventBus.getDefault().post(new CommentDeleteMsg(message, -1, false));
                                }

                            } else {
                                // Reached when there is no response or the HTTP status is not
                                // successful.
                                EventBus.getDefault().post(new CommentDeleteMsg("", -1, false));
                            }
                        }
                    });
                } catch (GeneralSecurityException e) {
                    // When signing fails, the request stops here and nothing is enqueued.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The map must carry content, topic, userName, userID, rootID, parentID, sourceType and
     * articleType; every outcome is reported to the view as (content, msg, success, noAudit) and
     * then hides loading.
     */
    public void submitComment(HashMap params) {

        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String e) {
                // Concatenating with "" turns a missing content value into the text "null".
                view.isCommitCommentSuccess(params.get("content") + "", "", false, -1);
                view.hideLoading();
            }

            @Override
            public void onSuccess(String apptoken) {
                final HashMap<String, String> maps = RequestParams.getCommonParams();
                try {
                    params.put("deviceID", maps.get("deviceID"));
                    params.put("source", maps.get("source"));
                    // The topic value enters the signature under the local name overBody.
                    String overBody = (String) params.get("topic");

                    String userName = (String) params.get("userName");
                    // Only the signed copy of userName is encoded; the map still holds the raw
                    // value that is sent in the form.
                    userName = StringUtils.encode(userName);
                    final String nonce = maps.get("nonce");
                    final String deviceID = maps.get("deviceID");
                    String tenant = maps.get("tenant");
                    String resVersion = maps.get("resVersion");
                    String timeStamp = maps.get("timeStamp");
                    String version = maps.get("version");
                    String source = maps.get("source");
                    String appVersion = maps.get("appVersion");

                    String signKey = StringUtils.buildSignKey(apptoken, "/api/submitCommentPro");

                    // The signed order is userID, encoded userName, rootID, parentID, sourceType,
                    // topic and articleType, between resVersion and deviceID.
                    String str = tenant + nonce + timeStamp + version + appVersion + resVersion + params.get("userID") + userName + params.get("rootID") + params.get("parentID") + params.get("sourceType") + overBody + params.get("articleType") + deviceID + source;
                    String encry = SignUtils.sign(signKey, str);
                    params.put("sign", encry);
                    api = ApiFactory.create(ApiService.class);

                    String url = getSubmitUrl();

                    String dataParam = StringUtils.buildUrl(null, params);

                    call = api.postForm(dataParam, url, params, tenant, apptoken, timeStamp, nonce,version,maps.get("UserAgent"));

                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            view.isCommitCommentSuccess(params.get("content") + "", "", false, -1);
                            view.hideLoading();
                        }

                        @Override
                        public void onResponse(Call call, Response response) {

                            if (response != null && response.isSuccessful()) {
                                String responseBody = response.body().toString();
                                try {
                                    String decrypt = StringUtils.decrypt(nonce, deviceID,
                                            responseBody);
                                    JSONObject json = new JSONObject(decrypt);
                                    boolean success = json.getBoolean("success");
                                    message = json.optString("msg", "");
                                    // noAudit is required: if the key is missing, the catch
                                    // reports failure with -1 even when success was true.
                                    int noAudit = json.getInt("noAudit");
                                    view.isCommitCommentSuccess(params.get("content") + "", message, success, noAudit);
                                } catch (JSONException e) {

                                    view.isCommitCommentSuccess(params.get("content") + "", message, false, -1);
                                }
                                // Loading is hidden after both a parsed reply and a parse failure.
                                view.hideLoading();
                            } else {
                                view.isCommitCommentSuccess(params.get("content") + "", "", false, -1);
                                view.hideLoading();
                            }
                        }
                    });
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The path is appended directly, so the configured base must already end with its separator; a
     * base ending in "api/" gives "api/submitCommentPro".
     */
    public String getSubmitUrl() {
        String url = ReaderApplication.getInstace().getUcUrl();
        return url + "submitCommentPro";
    }

    /**
     * A fixed endpoint whose path matches the one passed to buildSignKey in deleteComment.
     */
    public String getDeleteUrl() {
        return "https://h5.media-platform.example/api/delMyCommentDy";
    }
}
