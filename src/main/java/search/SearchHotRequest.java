/*
 * Reads the common sid and builds the hot-search query from it, the requestType and the columnId,
 * then sends a signed GET through RequestManager. The JSON reply is parsed into SearchHotBean. A
 * parse failure and a request error both reach the caller as onError(null), so the server's
 * message is never passed on.
 */
package search;

import android.content.Context;

import com.galvovex.sbxiangxinews.search.bean.SearchHotBean;

import app.net.RequestManager;
import app.webview.RequestParams;
import callback.ResultCallback;

/**
 * Asks the server for the hot searches of a kind (requestType: 0 the hot articles), in a column or
 * (null) in all of them.
 */
public class SearchHotRequest {
    static final String PATH = "api/getHotSearchDy";
    /**
     * The constructor does not set this, so it is 0 unless the caller sets it before load.
     */
    public int requestType;
    private final String columnId;

    /** context: the screen asking. */
    public SearchHotRequest(Context context, String columnId) {
        this.columnId = columnId;
    }

    /** The hot searches, or onError(null) when the server could not give them. */
    public void load(final ResultCallback<SearchHotBean> callback) {
        String sid = RequestParams.getCommonParams().get("sid");
        // A null columnId is sent as an empty string.
        String url = RequestParams.buildHotSearchParams(sid, requestType, columnId == null ? "" : columnId);
        RequestManager.getInstance().signedGet(PATH, url, String.valueOf(requestType), new ResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                SearchHotBean bean;
                try {
                    bean = SearchHotBean.objectFromData(json);
                } catch (RuntimeException e) {
                    callback.onError(null);
                    return;
                }
                callback.onSuccess(bean);
            }

            @Override
            public void onError(String msg) {
                callback.onError(null);
            }
        });
    }
}
