/*
 * Each call takes the session's sid or uid from the common params. It hands RequestManager a path,
 * a URL or form, and a text to sign, then turns the reply into a bean through parsed, or into a
 * Boolean plus a toast.
 */
package api;

import android.content.Context;

import app.net.RequestManager;
import app.webview.RequestParams;

import callback.ResultCallback;

import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.creation.beans.CreationConfigBean;
import com.galvovex.sbxiangxinews.creation.beans.CreationSubmitBean;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastUtils;

/**
 * The publish pages' calls: the server's publish settings, an article's detail for editing, and
 * the submission of an article (published or kept as a draft on the server). Each reply is
 * signed and decrypted by RequestManager; failures reach the callback's onError.
 */
public class ArticleApi {
    private final Context context;

    public ArticleApi(Context context) {
        this.context = context;
    }

    /** The default topic of a new article. */
    public void getCreationConfig(String uid, ResultCallback<CreationConfigBean> callback) {
        String sid = RequestParams.getCommonParams().get("sid");
        // The text to sign is the uid alone.
        RequestManager.getInstance().signedGet("/creationApi/getCreationConfig", RequestParams.creationConfigUrl(sid, uid), uid, parsed(CreationConfigBean.class, callback));
    }

    /** An article of the user's, with its body, topic and labels. */
    public void getArticleDetail(String uid, String fileID, ResultCallback<AudioArticleBean> callback) {
        String sid = RequestParams.getCommonParams().get("sid");
        // The text to sign is the uid followed directly by fileID, so uid 12 and file 34 give
        // 1234.
        RequestManager.getInstance().signedGet("/creationApi/getArticleDetail", RequestParams.creationDetailUrl(sid, uid, fileID), uid + fileID, parsed(AudioArticleBean.class, callback));
    }

    /**
     * Sends the article; labelIDs are the chosen label ids joined by commas. The server's msg is
     * shown either way; onSuccess(true) once it is taken, else onError(false).
     */
    public void submitCreation(boolean isSubList, CreationSubmitBean bean, String labelIDs, ResultCallback<Boolean> callback) {
        String uid = RequestParams.getCommonParams().get("uid");
        HashMap<String, String> form = new HashMap<>();
        form.put("uid", uid);
        // An aid of 0 is left out of the form, while any other aid is sent. The signed text below
        // includes aid either way: uid 12, aid 0 and title T give 120T.
        if (bean.aid != 0) {
            form.put("aid", String.valueOf(bean.aid));
        }
        form.put("title", bean.title);
        form.put("content", bean.content);
        // text turns a null picture, video or label value into an empty string, so those fields
        // never hold null. title and content are put as they are.
        form.put("pic1", text(bean.pic1));
        form.put("pic2", text(bean.pic2));
        form.put("pic3", text(bean.pic3));
        // bigPic, isThreeArticleImg, linkID and isDarft are sent as their String.valueOf text,
        // while the two booleans below are sent as 1 or 0.
        form.put("bigPic", String.valueOf(bean.bigPic));
        form.put("isThreeArticleImg", String.valueOf(bean.isThreeArticleImg));
        form.put("linkID", String.valueOf(bean.linkID));
        form.put("isDarft", String.valueOf(bean.isDarft));
        form.put("isVideoArticle", bean.isVideoArticle ? "1" : "0");
        form.put("videoHttpPath", text(bean.videoHttpPath));
        form.put("videoPicHttpPath", text(bean.videoPicHttpPath));
        form.put("labelIDs", text(labelIDs));
        form.put("isSubList", isSubList ? "1" : "0");
        RequestManager.getInstance().signedRequest(RequestParams.submitCreationUrl(), "/creationApi/submitCreation", form, uid + bean.aid + bean.title, new ResultCallback<String>() {
            @Override
            public void onSuccess(String reply) {
                // The fixed text is the fallback message. It is kept when the reply is not JSON,
                // and optString also falls back to it when the reply has no msg.
                String msg = "提交成功";
                try {
                    msg = new JSONObject(reply).optString("msg", msg);
                } catch (JSONException e) {
                    // a reply without a msg: the plain word is shown
                }
                ToastUtils.show(msg);
                callback.onSuccess(true);
            }

            @Override
            public void onError(String msg) {
                // A null or empty msg shows the fixed retry text instead; the callback gets false
                // in every failure case.
                ToastUtils.show(StringUtils.isEmpty(msg) ? "提交失败，请稍后重试" : msg);
                callback.onError(false);
            }
        });
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** Hands on the decrypted reply as a bean of type, or onError(null). */
    static <T> ResultCallback<String> parsed(Class<T> type, ResultCallback<T> callback) {
        // Package-visible so other calls can reuse it. A reply Gson cannot parse ends in
        // onError(null) instead of throwing on the callback thread. An empty or null reply parses
        // to null, which then reaches onSuccess as a null bean.
        return new ResultCallback<String>() {
            @Override
            public void onSuccess(String reply) {
                T bean;
                try {
                    bean = new Gson().fromJson(reply, type);
                } catch (RuntimeException e) {
                    callback.onError(null);
                    return;
                }
                callback.onSuccess(bean);
            }

            @Override
            public void onError(String msg) {
                // The server's message is dropped; the caller only learns that the request failed.
                callback.onError(null);
            }
        };
    }
}
