/*
 * Builds the subscribed-columns URL and a signature string from the common params and the caller's
 * paging values, then sends one signed GET. It forwards success or error to the view, flagged true
 * or false, and to the listener. Both the view and the listener may be null.
 */
package app.subscribe;

import android.content.Context;

import app.net.RequestManager;
import app.webview.RequestParams;
import callback.ResultCallback;
import subscribeview.MySubView;

import java.util.HashMap;

/**
 * Loads a page of the logged-in user's subscribed columns (a signed GET) and hands the reply to the
 * view, and to the listener when one is given.
 */
public class MySubLoader {
    private final Context context;
    private final MySubView view;
    private final ResultCallback<String> listener;

    public MySubLoader(Context context, MySubView view, ResultCallback<String> listener) {
        this.context = context;
        this.view = view;
        this.listener = listener;
    }

    /**
     * page and banPager never reach the server; they are only handed back to the view with the
     * reply. rowNumber, pageNum, isShowAr and cid go into both the URL and the signature.
     */
    public void load(final int page, final int banPager, int rowNumber, String pageNum, String isShowAr, String cid) {
        HashMap<String, String> params = RequestParams.getCommonParams();
        String uid = params.get("uid");
        String url = RequestParams.buildMySubListUrl(params.get("sid"), cid, uid, pageNum, rowNumber, isShowAr);
        // The signed text joins the values with no separators. For example, uid "7", cid "3",
        // pageNum "1", rowNumber 20 and isShowAr "0" give "731200".
        RequestManager.getInstance().signedGet("/subscribe/getMySubListDy", url, uid + cid + pageNum + rowNumber + isShowAr, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    // true marks result as the raw reply text.
                    view.getMySubView(page, banPager, true, result);
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(String error) {
                if (view != null) {
                    // false marks the last argument as the error text rather than a reply.
                    view.getMySubView(page, banPager, false, error);
                }
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
