/*
 * Loads a user's own comments page by page and feeds them to a CommentView. Each load first
 * fetches an app token, then signs and sends the query, decrypts the reply and decides whether to
 * replace or append the shown list. The isRefresh and isLoadMore flags carry that choice from
 * refresh or loadMore to the response handler. cancel detaches the view, and every callback checks
 * for a null view, so a reply that arrives after cancel changes nothing on screen.
 */
package app.presenter;

import android.content.Context;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.memberCenter.beans.MyComment;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import account.ApiEndpoints;

import app.net.RequestManager;
import app.webview.RequestParams;

import views.CommentView;
import callback.ResultCallback;
import cache.CacheManager;
import api.ApiFactory;
import api.ApiService;
import crypto.SignUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

public class MyCommentPresenter implements BasePresenter, ResultCallback<String> {

    private ReaderApplication app;
    /**
     * refresh and loadMore each set one of these flags and clear the other; the response handler
     * reads them to pick showComments or appendComments.
     */
    boolean isRefresh = false;
    boolean isLoadMore = false;

    private String userId;
    private int commentType;
    private Call pendingCall = null;
    /**
     * Holds decrypted pages, but only for commentType 0.
     */
    CacheManager cacheManager = CacheManager.getInstance(ReaderApplication.applicationContext);
    private CommentView view;

    private Context context;
    private ApiService apiService;
    /**
     * The last enqueued request, kept so that cancel can stop it.
     */
    private Call call;

    public MyCommentPresenter(Context context, ReaderApplication app, CommentView view, String userId, int commentType) {
        this.context = context;
        this.app = app;
        this.view = view;
        this.userId = userId;
        this.commentType = commentType;
    }

    @Override
    public void onStart() {
        // Passes the current paging flags so the view knows whether this load is a refresh or a
        // page append.
        if (view != null) {
            view.showLoading();
            view.setPagingState(isRefresh, isLoadMore);
        }
    }

    @Override
    public void refresh() {
        isRefresh = true;
        isLoadMore = false;
        // Offset 0 and page size 0 go into both the signature and the query.
        loadMyComments(0, 0);
    }


    public void cancel() {
        if(view!=null){
            // After this, every view check below fails, so late replies touch nothing.
            view = null;
        }

        if (call != null) {
            call.cancel();
        }
    }

    /**
     * totalCount is the offset already loaded and pagesize the page length; both are signed and
     * sent.
     */
    public void loadMore(int totalCount, int pagesize) {
        isRefresh = false;
        isLoadMore = true;
        loadMyComments(totalCount, pagesize);
    }

    public void loadMyComments(final int totalCount, final int pagesize) {
        // The token request must finish first, because its result is both part of the signing key
        // and a request argument.
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFail(String errorMsg) {
                // A failed token fetch reports the error and ends loading without sending any
                // request.
                if (view != null) {
                    view.showError(errorMsg);
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(String url) {
                HashMap params = RequestParams.getCommonParams();
                try {
                    // nonce and deviceId are kept final because the same values that went into the
                    // request are needed later to decrypt its reply.
                    final String nonce = (String) params.get("nonce");
                    final String deviceId = (String) params.get("deviceID");
                    String resVersion = ((String) params.get("resVersion"));
                    // The signed string is fixed fields concatenated without separators, in this
                    // order; commentType 0 signs the "getMyCommentDy" path and any other value the
                    // reply path. For example userId "5", pagesize 20 and totalCount 40 add
                    // "52040" in the middle, so changing the order changes the sign.
                    String appSign = SignUtils .sign(StringUtils.buildSignKey(url,
                            "/api/" + (commentType == 0 ? "getMyCommentDy" : "getMyCommentReply")),  
                            (String) params.get("tenant")+nonce +
                                    params.get("timeStamp") + 
                                    params.get("version") + 
                                    params.get("appVersion") + 
                                    resVersion + 
                            userId + pagesize + totalCount + params.get("deviceID") + 
                                    params.get("source"));
                    apiService = ApiFactory.create(ApiService.class);
                    String content = ApiEndpoints.getInstance().buildMyCommentsQuery(commentType, userId, totalCount, "" + pagesize, 
                            (String) params.get("deviceID"), (String) params.get("source"), appSign);
                    String wToken = StringUtils.buildUrl(content, null);
                    // The token string is passed as a request argument as well, and the call is
                    // stored so cancel can reach it.
                    call = apiService.getMyComments(wToken, content,(String) params.get("tenant"),url, 
                            (String)params.get("timeStamp"), 
                            nonce,
                            (String) params.get("uid"),
                            (String) params.get("version"),
                            (String) params.get("UserAgent"));

                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response != null && response.isSuccessful()) {
                                String jsonText = response.body().toString();
                                if (!StringUtils.isEmpty(jsonText)) {
                                    try {
                                        if (response.isSuccessful()) {
                                            if (!StringUtils.isInvalid(jsonText)) {
                                                // The reply body is decrypted with the nonce and
                                                // deviceId from this request's params.
                                                jsonText = StringUtils.decrypt(nonce, deviceId, jsonText);
                                                if (commentType == 0) {
                                                    // The key carries the offset, so the first page is
                                                    // stored as "my_comment0" and each page gets its own
                                                    // entry.
                                                    cacheManager.put("my_comment" + totalCount, jsonText);
                                                }
                                                MyComment models=MyComment.objectFromData(jsonText);
                                                ArrayList<MyComment.ListEntity> myComments= (ArrayList<MyComment.ListEntity>) models.getList();
                                                if (myComments != null && myComments.size() > 0) {
                                                    if (view != null) {
                                                        // A page of exactly 20 items means more may follow;
                                                        // 20 gives true and 13 gives false, whatever
                                                        // pagesize was sent.
                                                        if (myComments.size() == 20) {
                                                            view.setHasMore(true);
                                                        } else {
                                                            view.setHasMore(false);
                                                        }
                                                    }

                                                    // Both checks run, but refresh and loadMore never
                                                    // leave both flags true, so at most one of the two
                                                    // calls happens.
                                                    if (isRefresh && view != null) {
                                                        view.showComments(myComments);
                                                    }

                                                    if (isLoadMore && view != null) {
                                                        view.appendComments(myComments);
                                                    }
                                                } else {
                                                    // An empty or missing list clears the view on
                                                    // refresh; on load more it appends nothing and turns
                                                    // further paging off.
                                                    if (view != null) {
                                                        if (isRefresh) {
                                                            view.showComments(null);
                                                        } else if (isLoadMore) {
                                                            view.appendComments(null);
                                                            view.setHasMore(false);
                                                        }
                                                    }
                                                }

                                                if (view != null) {
                                                    view.hideLoading();
                                                }
                                            }
                                        } else {
                                            onFail("");
                                        }

                                    } catch (Exception e) {
                                        // Decryption or parsing errors end in the same path as a
                                        // network failure.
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

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // Shows an error, hides loading and drops the reply.
                            if (view != null) {
                                view.showError(url);
                                view.hideLoading();
                            }
                        }
                    });


                } catch (GeneralSecurityException e1) {
                    // A signing error is only printed; the view gets no callback, so its loading
                    // state stays as it was.
                    e1.printStackTrace();
                }

            }
        });
    }

    /**
     * This presenter's own callbacks do nothing; results arrive through the inner callbacks in
     * loadMyComments.
     */
    @Override
    public void onFail(String errorMsg) {

    }

    @Override
    public void onSuccess(String s) {

    }
}
