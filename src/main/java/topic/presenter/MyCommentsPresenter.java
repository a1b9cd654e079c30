/*
 * Loads one page of the signed-in user's own comments, or of the comments they praised, and hands
 * the parsed list to a MyCommentView. reload and refresh reset paging and then call loadPage.
 * loadPage stores the paging cursor in the public rowNumber and lastId fields and sends a signed
 * GET through the shared RequestManager. Each callback then decides whether the result replaces
 * the list or is appended as another page.
 */
package topic.presenter;

import app.webview.RequestParams;

import app.net.RequestManager;

import callback.ResultCallback;

import android.content.Context;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.topicPlus.bean.MyTopicCommentBean;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import cache.CacheManager;

import topicview.MyCommentView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentsPresenter implements BasePresenter {

    private MyCommentView view;
    public CacheManager cache;
    private Context context;
    private int listType; //0 我的评论列表，1 我赞过的评论 列表
    private boolean firstLoad;
    /**
     * Paging cursor of the most recent request. loadPage overwrites both values, and the callbacks
     * read lastId back from this field when the response arrives.
     */
    public int rowNumber;
    public int lastId;
    public int pageIndex;
    private boolean loadingMore;
    private boolean refreshing;

    private int lastCount=0;

    public MyCommentsPresenter(Context context,int listType,MyCommentView view) {
        lastId = 0;
        pageIndex = 0;
        this.context = context;
        this.listType = listType;
        this.view = view;
        this.cache = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    @Override
    public void detach() {
    }

    /**
     * Starts again from the first page; a cursor of 0,0 makes the callbacks report through
     * setRefreshData.
     */
    public void reload(){
        firstLoad = true;
        pageIndex = 0;
        loadPage(0,0);
    }
    /**
     * Restarts paging with a cursor supplied by the caller; if both values are non-zero, the
     * result is still delivered as load-more data.
     */
    public void refresh(int rowNumber,int lastId){
        loadingMore = false;
        refreshing = true;
        firstLoad = false;
        pageIndex = 0;
        loadPage(rowNumber,lastId);
    }

    /**
     * 加载列表页
     */
    public void loadPage(final int rowNumber,final int lastId) {
        this.rowNumber = rowNumber;
        this.lastId = lastId;
        HashMap<String, String> baseParams = RequestParams.getCommonParams();
        RequestManager.getInstance().retryCount = 0;
        String uid = baseParams.get("uid");
        // Cache key for the signed request; for example, uid "7", rowNumber 20 and lastId 345 give
        // "720345".
        String key = uid+rowNumber+lastId;

        String sid = baseParams.get("sid");
        String api = "";
        String path = RequestParams.buildMyCommentsUrl(sid,uid,lastId,rowNumber);
        // listType 1 selects the praised-comments endpoint; any other value keeps the URL for the
        // user's own comments built above.
        if(listType ==1){
            path = RequestParams.buildMyPraisedCommentsUrl(sid,uid,lastId,rowNumber);
            api = "/topicApi/getMyDiscussCommentPraiseList";
        }else{
            api = "/topicApi/getMyDiscussCommentsList";
        }

        RequestManager.getInstance().signedGet(api, path, key,new ResultCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String arrayStr = jsonObject.optString("list");
                        // An empty response or a blank "list" value ends here without notifying
                        // the view.
                        if (!StringUtils.isBlank(arrayStr)) {
                            ArrayList<MyTopicCommentBean> list = (ArrayList<MyTopicCommentBean>) MyTopicCommentBean.arrayConfigBeanFromData(arrayStr);
                            if(list != null && view != null){
                                // When both cursor values are non-zero the result is a later page:
                                // loadPage(20, 345) appends through setLoadMoreData, while the
                                // first page (0,0) replaces the list through setRefreshData.
                                // lastId is read from the field, so a newer loadPage call made
                                // before this response arrives changes which branch is taken.
                                if (MyCommentsPresenter.this.lastId != 0 && rowNumber !=0) {
                                    view.setLoadMoreData(list, "");
                                }else{
                                    view.setRefreshData(list, "");
                                }
                            }
                        }
                    }catch (JSONException je){
                        je.printStackTrace();
                        // A malformed body is reported through onError with an empty message, so
                        // it reaches the view as a null list.
                        onError("");
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (MyCommentsPresenter.this.lastId != 0 && rowNumber !=0) {
                    view.setLoadMoreData(null, errorMsg);
                }else{
                    view.setRefreshData(null, errorMsg);
                }
            }
        });
    }


}
