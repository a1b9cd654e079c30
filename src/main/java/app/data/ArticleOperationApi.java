/*
 * Both calls post a signed form through RequestManager, with the logged-in uid as the text to
 * sign. operate parses the reply into an EventResponse. Only when the server reports success does
 * it update the local praise or collect record, before the callback. A failure becomes an
 * EventResponse with success false and the message.
 */
package app.data;

import com.galvovex.sbxiangxinews.bean.EventResponse;

import java.util.HashMap;

import app.net.RequestManager;
import app.webview.RequestParams;
import callback.ResultCallback;

/** Actions on an article sent to the server: praise, collect and un-collect, share integral. */
public class ArticleOperationApi {
    /** Types of operate. */
    public static final String PRAISE = "2", COLLECT = "6", UNCOLLECT = "7";
    private static final ArticleOperationApi INSTANCE = new ArticleOperationApi();

    public static ArticleOperationApi getInstance() {
        return INSTANCE;
    }

    /**
     * Does an action (type PRAISE, COLLECT or UNCOLLECT) on an article; what the server did is
     * also kept on this device (ArticleReadRecorder, CollectLocalStore).
     */
    public void operate(final String articleId, String columnId, final String type, String sourceType, final ResultCallback<EventResponse> callback) {
        HashMap<String, String> form = new HashMap<>();
        form.put("articleID", articleId);
        form.put("columnID", columnId);
        form.put("type", type);
        form.put("sourceType", sourceType);
        String uid = RequestParams.getCommonParams().get("uid");
        // The path without a slash is the request URL, and the same path with a slash is what gets
        // signed.
        RequestManager.getInstance().signedRequest("api/operateArticleDy", "/api/operateArticleDy", form, uid, new ResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                EventResponse response = EventResponse.objectFromData(json);
                // The local records change only after the server has accepted the action, so this
                // device never marks an action the server refused.
                if (response.isSuccess()) {
                    // Any type other than PRAISE counts as a collect change. COLLECT adds the id,
                    // while UNCOLLECT, or any other value such as 3, removes it.
                    if (PRAISE.equals(type)) {
                        ArticleReadRecorder.getInstance().record(articleId);
                    } else {
                        CollectLocalStore.getInstance().setCollected(articleId, COLLECT.equals(type));
                    }
                }
                // The callback gets the parsed response whether the server reported success or
                // not.
                callback.onSuccess(response);
            }

            @Override
            public void onError(String msg) {
                callback.onError(new EventResponse(false, msg));
            }
        });
    }

    /** Asks for the integral of a share (the server gives it to the logged-in user). */
    public void addIntegral(String newsId, String integralTag, String shareType, String channelCode, ResultCallback<String> callback) {
        HashMap<String, String> form = new HashMap<>();
        // String.valueOf on a String turns null into the text "null", so no form value is ever
        // null.
        form.put("articleID", String.valueOf(newsId));
        form.put("integralTag", String.valueOf(integralTag));
        form.put("shareType", String.valueOf(shareType));
        form.put("channel", String.valueOf(channelCode));
        String uid = RequestParams.getCommonParams().get("uid");
        // A null callback is replaced by a lambda that ignores the reply, so RequestManager always
        // has a callback to call.
        RequestManager.getInstance().signedRequest("api/addIntegralDy", "/api/addIntegralDy", form, uid, callback != null ? callback : json -> { });
    }
}
