/*
 * Fetches the user's own discussions and the topics they follow, each as a paginated signed GET
 * whose URL is built here from the uid and page number. Both loaders handle responses the same
 * way. A body without a success key, or with success false, counts as an error, except that a
 * token-invalid message clears the cached app_token and repeats the same request. Results go to
 * whichever of the two views the chosen constructor supplied, and the discussion loader also
 * reports to an optional callback. cancelRequests detaches both views, so later responses are
 * dropped by the null checks.
 */
package topic.presenter;

import app.webview.RequestParams;

import app.net.RequestManager;

import callback.ResultCallback;

import android.content.Context;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDetailDiscussListResponse;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicListBean;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import cache.CacheManager;

import topicview.MyDiscussView;
import topicview.MyFollowView;

import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;

public class MyDiscussPresenter implements BasePresenter  {

    private MyDiscussView discussView;
    private MyFollowView followView;

    private Context context;
    private Call discussCall;
    private Call followCall;

    /**
     * Each constructor sets only the views it receives; any view left null has its results
     * skipped.
     */
    public MyDiscussPresenter(Context context,MyDiscussView discussView) {
        this.context = context;
        this.discussView = discussView;
    }

    public MyDiscussPresenter(Context context,MyFollowView followView) {
        this.context = context;
        this.followView = followView;
    }

    public MyDiscussPresenter(Context context,MyDiscussView discussView,MyFollowView followView) {
        this.context = context;
        this.discussView = discussView;
        this.followView = followView;
    }

    @Override
    public void detach() {

    }

    /**
     * Detaches both views, so callbacks that arrive afterwards find them null and do nothing. It
     * also cancels whichever stored Call is non-null.
     */
    public void cancelRequests(){
        if (discussView != null) {
            discussView = null;
        }
        if (followView != null) {
            followView = null;
        }
        if(discussCall != null){
            discussCall.cancel();
        }
        if(followCall != null){
            followCall.cancel();
        }
    }

    /**
     * On success the parsed TopicDetailDiscussListResponse goes to both discussView and callback.
     * On any failure both receive null instead, and callback.onSuccess is used for that as well,
     * so callers detect failure by a null argument.
     */
    public void loadMyDiscussList(final String uid, final String pageNum, final ResultCallback<TopicDetailDiscussListResponse> callback){
        RequestManager.getInstance().retryCount = 0;
        // The cache key is a plain concatenation; for example, uid "42" and pageNum "3" give
        // "423".
        String key = uid +pageNum;
        String api = "/topicApi/getMyDiscussListDy";
        String url = buildMyDiscussUrl(uid,pageNum);
        RequestManager.getInstance().signedGet(api, url, key,new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String msg = jsonObj.optString("msg","");
                        if(jsonObj.has("success")){
                            if(!jsonObj.optBoolean("success")){
                                // Drops the cached app_token and reissues the identical request
                                // with the same callback, so the outcome of the repeated request,
                                // not this one, reaches the view.
                                if(RequestParams.isTokenInvalid(msg)){
                                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                    loadMyDiscussList(uid, pageNum, callback);
                                }else{
                                    onError(msg);
                                }
                            }else{
                                if(!StringUtils.isEmpty(response)){
                                    TopicDetailDiscussListResponse myDiscussList = TopicDetailDiscussListResponse.objectFromData(response);
                                    if(discussView != null)
                                        discussView.getTopicDiscussList(myDiscussList);
                                    if(callback != null){
                                        callback.onSuccess(myDiscussList);
                                    }
                                }
                            }

                        }else{
                            onError(msg);
                        }
                    } catch (Exception e) {
                        // Parse failures, including any thrown from objectFromData, are logged and
                        // passed to onError with the exception message.
                        Logger.d("JSON", "JSON:" + e.getMessage());
                        onError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if(discussView != null){
                    discussView.getTopicDiscussList(null);
                }
                if(callback != null){
                    callback.onSuccess(null);
                }
            }
        });
    }


    /**
     * Follows the same flow as loadMyDiscussList but takes no callback: a parsed TopicListBean
     * goes to followView, and any failure delivers null to it.
     */
    public void loadMyFollowList( final String uid, final String pageNum){
        RequestManager.getInstance().retryCount = 0;
        String key = uid +pageNum;
        String api = "/topicApi/getMyFollowListDy";
        String url = buildMyFollowUrl(uid,pageNum);
        RequestManager.getInstance().signedGet(api, url, key,new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String msg = jsonObj.optString("msg","");
                        if(jsonObj.has("success")){
                            if(!jsonObj.optBoolean("success")){
                                if(RequestParams.isTokenInvalid(msg)){
                                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                    loadMyFollowList(uid, pageNum);
                                }else{
                                    onError(msg);
                                }
                            }else if(followView != null && !StringUtils.isEmpty(response)){
                                TopicListBean topicListBean = TopicListBean.objectFromData(response);
                                followView.getTopicFollow(topicListBean);
                            }

                        }else{
                            onError(msg);
                        }
                    } catch (Exception e) {
                        Logger.d("JSON", "JSON:" + e.getMessage());
                        onError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (followView != null){
                    followView.getTopicFollow(null);
                }
            }
        });
    }

    /**
     * Removes "api/" from the endpoint to get the site root, then appends the path and query. For
     * example, uid "42" and pageNum "3" give the root followed by
     * topicApi/getMyDiscussListDy?sid=…&uid=42&pageNum=3.
     */
    private String buildMyDiscussUrl(String uid,String pageNum){

        try {
            String endPointMain = "https://h5.newsapp.example/api/";
            String basePath = endPointMain.replace("api/", "")  ;

            String path = "topicApi/getMyDiscussListDy";
            String sid = "YOUR_SITE_ID";
            String url = basePath + path + "?sid=" + sid;
            url += ("&uid="+ uid);

            url += ("&pageNum="+pageNum);
            return url;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Built the same way as buildMyDiscussUrl but with the follow-list path; the query order is
     * sid, uid, pageNum.
     */
    private String buildMyFollowUrl(String uid,String pageNum){

        try {
            String endPointMain = "https://h5.newsapp.example/api/";
            String basePath = endPointMain.replace("api/", "");

            String path = "topicApi/getMyFollowListDy";
            String sid = "YOUR_SITE_ID";
            String url = basePath + path + "?sid=" + sid;
            url += ("&uid="+ uid);
            url += ("&pageNum="+pageNum);
            return url;
        } catch (Exception e) {
        }
        return null;
    }
}
