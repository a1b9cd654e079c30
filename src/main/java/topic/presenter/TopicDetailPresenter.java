/*
 * Drives the topic detail screen and its related requests: topic info, the discussion list, a
 * single discussion's content, topic ads, and publishing or editing a discussion. Each constructor
 * attaches one of three views. Each loader reports only to its own view or to a caller's callback,
 * and skips delivery when that view is null. loadTopicInfo shows loading, delivers the base info
 * and then chains loadDiscussList, which hides loading once it hands over a page or an error. A
 * token-invalid failure removes the cached app_token and reissues the same call.
 */
package topic.presenter;

import app.webview.RequestParams;

import app.net.RequestManager;

import callback.ResultCallback;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.adv.bean.ColumenAdvBean;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicBean;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDetailDiscussListResponse;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDetailMainInfoResponse;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDiscussContentResponse;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.util.AnalyticsReporter;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import cache.CacheManager;

import topicview.DiscussContentView;
import topicview.TopicAdvView;
import topicview.TopicDetailView;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 描述:专题栏目详情
 */
public class TopicDetailPresenter implements BasePresenter {

    /**
     * Only one of view, advView and contentView is set per instance, depending on which
     * constructor was used.
     */
    private TopicDetailView view;

    private TopicAdvView advView;

    private DiscussContentView contentView;

    /**
     * Counts consecutive re-fetches of a discussion page that came back empty even though it
     * carried a paging cursor. loadDiscussList caps this count at 3 and resets it to 0 when it
     * delivers data. The counter belongs to this presenter and is separate from RequestManager's
     * retryCount.
     */
    public int retryCount = 0;

    private Call topicInfoCall;
    private Call discussCall;
    private Call contentCall;

    public TopicDetailPresenter(TopicAdvView advView) {
        this.advView = advView;
    }

    public TopicDetailPresenter(TopicDetailView view) {
        this.view = view;
    }

    public TopicDetailPresenter(DiscussContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public void detach() {

    }


    /**
     * Posts a new discussion, or edits the one named by the discussId field, as a signed request.
     * The form carries uid, topicID, content, publishStatus and an optional attUrls JSON string.
     * Attachments come from detail's video fields when detail is non-null; otherwise they come
     * from uploadedImgUrls. callback receives the raw response text on success and the error
     * message on failure.
     */
    public void publishDiscuss(TopicBean detail, String content, String uid, String publishStatus,String topicId,ArrayList<String> uploadedImgUrls, final ResultCallback<String> callback){
        final HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("topicID", topicId);
        map.put("content",content);
        map.put("publishStatus", publishStatus);
        //给后台的content编码
        String encodedContent = StringUtils.encode(content);
        // When detail is present, attUrls is always set, for example
        // {"videoPics":[{"url":p}],"videos":[{"url":v}]}. Either key is left out when its value is
        // null or empty, which leaves "{}" if both are.
        if(detail != null){
            try {
                //视频
                JSONObject videoJSON = new JSONObject();
                JSONObject videoPicsJSON = new JSONObject();
                JSONArray videoPicsArray = new JSONArray();
                JSONObject videosJSON = new JSONObject();
                JSONArray videosArray = new JSONArray();
                if(detail.getVideoPics() != null && !detail.getVideoPics().equals("")) {
                    videoPicsJSON.put("url", detail.getVideoPics());
                    videoPicsArray.put(videoPicsJSON);
                    videoJSON.put("videoPics", videoPicsArray);
                }
                if (detail.getVideos() != null && !detail.getVideos().equals("")) {
                    videosJSON.put("url", detail.getVideos());
                    videosArray.put(videosJSON);
                    videoJSON.put("videos", videosArray);
                }
                map.put("attUrls", videoJSON.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Images are used only when detail is null and at least one URL was uploaded;
            // otherwise no attUrls is sent.
            if(uploadedImgUrls!= null && uploadedImgUrls.size()>0) {
                //图片集
                JSONObject picsJsonObj = new JSONObject();
                JSONArray picsJsonArray = new JSONArray();
                for (String singleImgUrl : uploadedImgUrls) {
                    JSONObject urlObj = new JSONObject();
                    try {
                        urlObj.put("url", singleImgUrl);
                        picsJsonArray.put(urlObj);
                        picsJsonObj.put("pics", picsJsonArray);
                        // attUrls is rewritten on every pass, so after the loop it holds the whole
                        // array; for example, two URLs give {"pics":[{"url":a},{"url":b}]}.
                        map.put("attUrls", picsJsonObj.toString());
                        Logger.d("getUpdataArticalHashMapInfo", "getCommitTopicDiscussContentHashMap:" + map.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        String baseUrl = RequestParams.insertDiscussUrl();
        String api;
        // A non-blank discussId switches to the modify endpoint and adds discussID to the form.
        // The field is not cleared afterwards, so later calls on this presenter keep editing that
        // discussion until the caller resets it.
        if(!StringUtils.isBlank(discussId)){
            //修改
            baseUrl = RequestParams.modifyDiscussUrl();
            map.put("discussID",discussId);
            api ="/topicApi/modifyDiscussDy";
        }else{
            //发表
            discussId = "";
            api ="/topicApi/insertDiscussDy";
        }
        // The key joins uid, topicId, discussId and the encoded content. The insert branch turns a
        // null discussId into "" so the key never contains "null". The StringUtils.encode output
        // is used only here; the form keeps the raw content.
        String key = uid +topicId+discussId+encodedContent;
        RequestManager.getInstance().signedRequest(baseUrl, api, map,key, new ResultCallback<String>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                            // Reports the posted content to AnalyticsReporter before handing the
                            // raw response to callback. An empty response skips both steps, and
                            // the callback is not called at all.
                            AnalyticsReporter.getInstance().report("", content, 10);
                             if(callback != null){
                                 callback.onSuccess(response);
                             }
                    } catch (Exception e) {
                        Logger.d("JSON", "JSON:" + e.getMessage());
                        onError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if(callback != null){
                    callback.onError(errorMsg);
                }
            }
        });
    }


    /**
     * Detaches only the detail view; advView and contentView stay attached. Each stored Call is
     * cancelled and then cleared, so calling this a second time does nothing more.
     */
    public void cancelRequests(){
        if (view != null)
            view = null;
        if(discussCall != null){
            discussCall.cancel();
            discussCall = null;
        }
        if(contentCall != null){
            contentCall.cancel();
            contentCall = null;
        }
        if(topicInfoCall != null){
            topicInfoCall.cancel();
            topicInfoCall = null;
        }
    }

    /**
     * Id of the discussion to edit, set by the caller before calling publishDiscuss; a blank value
     * means a new discussion is published.
     */
    public String discussId;

    /**
     * Fetches the ad list for a topic and delivers it only through callback; advView is not used.
     * A body starting with "[{" is parsed as a bare list. Anything else is parsed as an object
     * whose success flag decides between returning its list and reporting an error.
     */
    public void loadTopicAdv(String topicID, ResultCallback<List<ColumenAdvBean.ListBean>> callback){
        HashMap<String, String> baseParams = RequestParams.getCommonParams();
        RequestManager.getInstance().retryCount = 0;

        String sid = baseParams.get("sid");
        String uid = baseParams.get("uid");
        String api = "topicApi/getTopicAdv";

        String key = topicID+uid;
        String url = RequestParams.buildTopicAdvUrl(uid,sid,topicID);
        RequestManager.getInstance().signedGet(api, url, key,new ResultCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        List<ColumenAdvBean.ListBean> list = null;
                        if (response.startsWith("[{")) {
                            list = ColumenAdvBean.jsonDataList(response);
                            if(callback != null){
                                callback.onSuccess(list);
                            }
                        } else {
                            ColumenAdvBean obj = ColumenAdvBean.objectFromData(response);
                            if(obj.getSuccess()){
                                list = obj.getList();
                                if(callback != null){
                                    callback.onSuccess(list);
                                }
                            }else{
                                onError("");
                            }
                        }
                    } catch (Exception e) {
                        Logger.d("JSON", "JSON:" + e.getMessage());
                        onError(e.getMessage());
                    }
                }
            }
            @Override
            public void onError(String errorMsg) {
                if(callback != null){
                    // Every failure path reaches the callback with a null message, so the original
                    // error text is dropped.
                    callback.onError(null);
                }
            }
        });
    }

    /**
     * Loads one page of a topic's discussions for view. The uid argument does not enter the URL,
     * because buildDiscussListUrl takes the uid from the common params.
     */
    public void loadDiscussList(final String topicId, final String uid, final String pageNum){
        RequestManager.getInstance().retryCount = 0;
        String key = pageNum +topicId;
        String api = "/topicApi/getDiscussListDy";
        String path = buildDiscussListUrl(topicId,pageNum);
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
                        // Missing cursor fields default to haveMore true and -1 for both rowNumber
                        // and lastFileID; a value of -1 rules out the re-fetch below.
                        boolean haveMore = jsonObj.optBoolean("haveMore",true);
                        int rowNumber = jsonObj.optInt("rowNumber",-1);
                        int lastFileID = jsonObj.optInt("lastFileID",-1);
                        if(jsonObj.has("success")){
                            if(!jsonObj.optBoolean("success")){
                                if(RequestParams.isTokenInvalid(msg)){
                                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                    loadDiscussList(topicId, uid, pageNum);
                                }else{
                                    onError(msg);
                                }
                            }else if(view != null && !StringUtils.isEmpty(response)){
                                TopicDetailDiscussListResponse discussList = TopicDetailDiscussListResponse.objectFromData(response);
                                // Worked case: with retryCount 0, a response with haveMore true,
                                // rowNumber 10, lastFileID 88 and an empty list triggers another
                                // request and sets retryCount to 1. After three such responses
                                // retryCount is 3, so the fourth is delivered as it is and the
                                // counter returns to 0.
                                if(retryCount < 3 && haveMore && rowNumber>0 && lastFileID>0
                                        && discussList != null && discussList.getList().size()==0){
                                    //无讨论但是数据有，数据处理结果不对，再拿一次
                                    loadDiscussList(topicId,  uid,  pageNum);
                                    retryCount = retryCount+1;
                                }else {
                                    retryCount = 0;
                                    // Hands the paging cursor to the view along with the page;
                                    // hideLoading here also ends the loading state started by
                                    // loadTopicInfo.
                                    view.setTopicDetailDiscussListData(haveMore,rowNumber,lastFileID,discussList);
                                    view.hideLoading();
                                }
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
                // Failures hide loading and show the message. A token-invalid retry takes the
                // other branch and leaves the result to the repeated call.
                if (view != null){
                    view.hideLoading();
                    view.showError(errorMsg);
                }
            }
        });
    }


    /**
     * Fetches one discussion's full content for contentView. The discussion id itself serves as
     * the cache key, the uid comes from the common params, and any failure delivers null.
     */
    public void loadDiscussContent(final String discussId){
        RequestManager.getInstance().retryCount = 0;
        HashMap<String ,String> baseParams = RequestParams.getCommonParams();
        String myUid = baseParams.get("uid");
        String api = "/topicApi/getTopicDiscussContentDy";
        String path = buildDiscussContentUrl(discussId,myUid);
        RequestManager.getInstance().signedGet(api, path, discussId,new ResultCallback<String>() {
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
                                    loadDiscussContent(discussId);
                                }else{
                                    onError(msg);
                                }
                            }else{
                                if(!StringUtils.isEmpty(response)  && contentView != null) {
                                    TopicDiscussContentResponse discussContent = TopicDiscussContentResponse.objectFromData(response);
                                    contentView.setTopicDiscussContent(discussContent);
                                }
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
                if(contentView != null)
                    contentView.setTopicDiscussContent(null);
            }
        });
    }

    /**
     * Shows loading in onStart, then on success sets the base info and chains loadDiscussList for
     * pageNum. The uid argument is not used: both the request and the chained call use the uid
     * from the common params.
     */
    public void loadTopicInfo(final String topicId, final String uid, final String pageNum){
        HashMap<String, String> baseParams = RequestParams.getCommonParams();
        RequestManager.getInstance().retryCount = 0;
        String myuid = baseParams.get("uid");
        String key = myuid+topicId;
        String path = buildTopicInfoUrl(topicId,myuid);
        String api = "/topicApi/getTopicInfoDy";
        RequestManager.getInstance().signedGet(api, path, key,new ResultCallback<String>() {
            @Override
            public void onStart() {
                if (view != null)
                    view.showLoading();
            }
            @Override
            public void onSuccess(String response) {
                 // With no view attached, the response is ignored entirely.
                 if(view != null) {
                     if (!StringUtils.isEmpty(response)) {
                         try {
                             JSONObject jsonRoot = new JSONObject(response);
                             // Unlike the other loaders, a body without a success key reads as
                             // false here and goes down the failure path.
                             boolean success = jsonRoot.optBoolean("success");
                             String errorMsg = jsonRoot.optString("msg", "");
                             if (!success) {
                                 if (RequestParams.isTokenInvalid(errorMsg)) {
                                     CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                     loadTopicInfo(topicId, myuid, pageNum);
                                 } else {
                                     onError(errorMsg);
                                 }
                             } else {
                                 TopicDetailMainInfoResponse topicDetailTopicInfoResponse = TopicDetailMainInfoResponse.objectFromData(response);
                                 if(view != null){
                                     view.setTopicDetailBaseInfo(topicDetailTopicInfoResponse);
                                 }
                                 // Loading is not hidden here; the chained discussion request
                                 // hides it when it delivers a page or reports an error.
                                 loadDiscussList(topicId, myuid, pageNum);
                             }
                         } catch (JSONException e) {
                             onError(e.getMessage());
                             e.printStackTrace();
                         }
                     } else {
                         onError("");
                     }
                 }
            }

            @Override
            public void onError(String errorMsg) {
                if(view != null){
                    view.setTopicDetailBaseInfo(null);
                    view.hideLoading();
                    view.showError(errorMsg);
                }
            }
        });
    }

    /**
     * Builds the discussion list query from the site root. An empty topicID or pageNum is left
     * out, but uid is always appended from the common params; for example, topicID "5" and pageNum
     * "" give topicApi/getDiscussListDy?sid=…&topicID=5&uid=<uid>.
     */
    private String buildDiscussListUrl(String topicID,String pageNum){
        String endPointMain = "https://h5.newsapp.example/api/";
        String basePath = endPointMain.replace("api/", "") + "topicApi/getDiscussListDy";
        HashMap<String, String> baseParams = RequestParams.getCommonParams();

        String sid = "YOUR_SITE_ID";
        String url = basePath + "?sid=" + sid;
        url += (StringUtils.isEmpty(topicID ) ? "" : "&topicID=" + topicID);
        url += (StringUtils.isEmpty(pageNum) ? "" : "&pageNum=" + pageNum);
        url += "&uid=" + baseParams.get("uid");
        return url;
    }

    /**
     * Uses the same scheme for the content query, leaving out an empty discussID or uid; for
     * example, discussID "9" and uid "42" give …getTopicDiscussContentDy?sid=…&discussID=9&uid=42.
     */
    private String buildDiscussContentUrl(String discussID,String uid){
        String endPointMain = "https://h5.newsapp.example/api/";
        String basePath = endPointMain.replace("api/", "") + "topicApi/getTopicDiscussContentDy";
        String sid = "YOUR_SITE_ID";
        String url = basePath + "?sid=" + sid;
        url += (StringUtils.isEmpty(discussID)? "" : "&discussID=" + discussID);
        url += (StringUtils.isEmpty(uid)? "" : "&uid=" + uid);
        return url;
    }

    /**
     * Builds the topic info query with topicID and uid, leaving out each one when it is empty.
     */
    private String buildTopicInfoUrl(String topicID ,String uid){
        String endPointMain = "https://h5.newsapp.example/api/";
        String basePath = endPointMain.replace("api/", "") + "topicApi/getTopicInfoDy";
        String sid = "YOUR_SITE_ID";
        String url = basePath + "?sid=" + sid;
        url += (StringUtils.isEmpty(topicID)? "" : "&topicID=" + topicID);
        url += (StringUtils.isEmpty(uid)? "" : "&uid=" + uid);
        return url;
    }

}
