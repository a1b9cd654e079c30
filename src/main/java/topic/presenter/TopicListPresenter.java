/*
 * Loads a page of topics for one catalog and feeds it to a TopicListView, together with the cursor
 * for the next page. The caller passes rowNumber and lastId. The presenter takes the next lastId
 * from the last topic returned and judges from the page size whether more pages may exist. A
 * token-invalid failure clears the cached app_token and repeats the request, and cancelRequests
 * detaches the view so later responses are ignored.
 */
package topic.presenter;

import app.webview.RequestParams;

import app.net.RequestManager;

import callback.ResultCallback;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicListBean;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import cache.CacheManager;

import topicview.TopicListView;

import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;

public class TopicListPresenter implements BasePresenter {

    private TopicListView view;


    private Call  requestCall;

    public TopicListPresenter(TopicListView view) {
        this.view = view;
    }

    /**
     * Dropping the view makes every callback branch skip delivery; requestCall is cancelled if it
     * is set, but the reference is kept.
     */
    public void cancelRequests(){
        if (view != null) {
            view = null;
        }
        if(requestCall != null){
            requestCall.cancel();
        }
    }

    @Override
    public void detach() {
    }

    public void loadTopicList(String uid, int rowNumber, int lastId, int catalogId){
        RequestManager.getInstance().retryCount = 0;
        // The leading "" forces string concatenation instead of integer addition; for example, 0,
        // 0 and 3 give the key "003" rather than 3.
        String key = "" +rowNumber+lastId+catalogId;
        String path = buildTopicListUrl(uid,rowNumber,lastId,catalogId);
        String api = "/topicApi/getTopicListDy";
        RequestManager.getInstance().signedGet(api, path, key,new ResultCallback<String>() {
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
                                    loadTopicList(uid,rowNumber,lastId,catalogId);
                                }else{
                                    onError(msg);
                                }
                            }else if(view != null ){
                                if(!StringUtils.isEmpty(response)){
                                    TopicListBean topicBeanlist = TopicListBean.objectFromData(response);
                                    if(topicBeanlist != null && topicBeanlist.getList() != null && topicBeanlist.getList().size() > 0){
                                        // Ten or more items mean another page may follow, and the
                                        // last item's topicID becomes the next lastId. For
                                        // example, 10 items ending with topicID 812 give
                                        // setLoadMoreInfo(true, 812, …), while 7 items give false.
                                        view.setLoadMoreInfo(topicBeanlist.getList().size() >= 10, topicBeanlist.getList().get(topicBeanlist.getList().size() - 1).getTopicID(), topicBeanlist);
                                        view.setTopicListData(topicBeanlist);
                                    }
                                    else {
                                        // An empty or missing list ends paging with lastId 0 and
                                        // clears the list shown.
                                        view.setLoadMoreInfo(false,0, topicBeanlist);
                                        view.setTopicListData(null);
                                    }
                                }else {
                                    view.setTopicListData(null);
                                }
                                // Loading is hidden for every successful response that reaches an
                                // attached view, whether or not it has items.
                                view.hideLoading();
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
                // Errors clear the list before the message is shown.
                if (view != null){
                    view.setTopicListData(null);
                    view.hideLoading();
                    view.showError(errorMsg);
                }
            }
        });
    }

    /**
     * uid must be non-null because it is trimmed, and a blank uid is left out. rowNumber, lastID
     * and catalogID are always sent, and version is fixed at 1. For example, uid "42" with 20, 812
     * and 3 gives …getTopicListDy?sid=…&rowNumber=20&lastID=812&version=1&uid=42&catalogID=3.
     */
    private String buildTopicListUrl(String uid,int rowNumber,int lastID ,int catalogID){
        String endPointMain = "https://h5.newsapp.example/api/";
        String basePath = endPointMain.replace("api/", "") + "topicApi/getTopicListDy";
        String sid = "YOUR_SITE_ID";
        String url = basePath + "?sid=" + sid;
        url +=("&rowNumber="+rowNumber);
        url +=("&lastID="+lastID);
        url +=("&version="+"1");
        url += (StringUtils.isEmpty(uid.trim())? "" : "&uid=" + uid);
        url +=("&catalogID="+catalogID);
        return url;
    }
}
