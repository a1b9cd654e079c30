/*
 * Loads the ask list for a column and follows ask items, sending the results to the view.
 * loadQuaneRioList parses the raw JSON by hand and tags its results 1, while refreshList builds a
 * GET URL, lets QuaneRioListResponse parse the response and tags its results 0. Both call
 * setPaging before showList, with the same rule: a page of ten or more items means more may
 * follow, and the last item's aid is the cursor. The call handles are kept in fields so that
 * cancelRequests can stop them.
 */
package app.quanerio;

import android.app.Activity;

import com.galvovex.sbxiangxinews.home.model.QuaneRioListResponse;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.askbarcolumn.QuaneRioColumnView;
import callback.ResultCallback;
import logging.Logger;
import app.net.RequestManager;
import crypto.SignUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Loads ask bar lists into the view. Results from loadQuaneRioList are tagged 1 and results from
 * refreshList are tagged 0 in setPaging and showList.
 */
public class QuaneRioColumnPresenter implements BasePresenter {

    private QuaneRioColumnView view;
    /**
     * This holds the array that getArticles returns. Only its first element is ever cancelled.
     */
    private Call[] requestCalls;
    private Call listCall;
    private Call followCall;

    public QuaneRioColumnPresenter(QuaneRioColumnView view) {
        this.view = view;
    }

    @Override
    public void initialize() {
    }

    /**
     * Each cancelled call's field is set back to null, so calling this again is harmless.
     */
    public void cancelRequests() {
        if (listCall != null) {
            listCall.cancel();
            listCall = null;
        }
        if (requestCalls != null && requestCalls.length > 0 && requestCalls[0] != null) {
            requestCalls[0].cancel();
            requestCalls[0] = null;
        }
        if (followCall != null) {
            followCall.cancel();
            followCall = null;
        }
    }

    public void loadQuaneRioList(Activity activity, final int topId, String columnId, int rowNumber, int columnType) {
        // Sets the retry counter kept on the shared RequestManager back to zero before a new
        // article request starts.
        RequestManager.getInstance().retryCount = 0;
        requestCalls = RequestManager.getInstance().getArticles(activity, 0, topId, columnId, rowNumber, columnType, new ResultCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // A response without the text "list" is treated as empty, so no JSON parse is
                    // tried.
                    if (!StringUtils.isEmpty(response) && response.contains("list")) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray list = jsonObject.getJSONArray("list");
                        List<QuaneRioListResponse.ListEntity> dataList = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = list.getJSONObject(i);
                            QuaneRioListResponse.ListEntity quaneRioBean = new QuaneRioListResponse.ListEntity();
                            // optInt and optString fall back to 0 and an empty string when a key
                            // is missing, so an item without fileID gets aid 0.
                            quaneRioBean.setAid(object.optInt("fileID"));
                            quaneRioBean.setIsFollow(object.optInt("isFollow"));
                            quaneRioBean.setTitle(object.optString("title"));
                            if (!StringUtils.isEmpty(object.optString("tag"))) {
                                quaneRioBean.setTag(object.optString("tag"));
                            }
                            if (!StringUtils.isEmpty(object.optString("pic1"))) {
                                quaneRioBean.setImgUrl(object.optString("pic1"));
                            }
                            if (!StringUtils.isEmpty(object.optString("提问开始时间"))) {
                                // A time of minutes precision gets seconds added: "10:30" is
                                // stored as "10:30:00". Empty values leave the field unset.
                                quaneRioBean.setBeginTime(object.optString("提问开始时间") + ":00");
                            }
                            if (!StringUtils.isEmpty(object.optString("提问结束时间"))) {
                                quaneRioBean.setEndTime(object.optString("提问结束时间") + ":00");
                            }
                            // Marks each bean built here as type 1, the same tag the view
                            // receives.
                            quaneRioBean.setQuanerioType(1);
                            dataList.add(quaneRioBean);

                        }
                        if (dataList.size() > 0) {
                            // For example, 10 items whose last aid is 57 give setPaging(true, 57,
                            // 1, topId). Nine items would turn paging off.
                            view.setPaging(dataList.size() >= 10, dataList.get(dataList.size() - 1).getAid(), 1, topId);
                            view.showList(dataList, 1);
                        } else {
                            view.setPaging(false, 0, 1, topId);
                            view.showList(null, 1);
                        }

                    } else {
                        view.setPaging(false, 0, 1, topId);
                        view.showList(null, 1);
                    }
                } catch (Exception e) {
                    Logger.d("JSON", "JSON:" + e.getMessage());
                    view.setPaging(false, 0, 1, topId);
                    view.showList(null, 1);
                }
            }

            @Override
            public void onError(String error) {
                // On a network error only showList is called, so the view's paging state stays as
                // it was.
                view.showList(null, 1);
            }
        });
    }

    /***
     * 关注Ask直播
     */
    public void followQuaneRio(String uid, final String aid, String source, final int type) {
        // The call is kept in followCall so that cancelRequests can stop it. Empty success
        // responses are dropped, while errors report an empty string with the same type.
        followCall = RequestManager.getInstance().postForm(getFollowUrl(), buildFollowParams(uid, aid, source, type), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isEmpty(response)) {
                    view.followResult(response, type);
                }
            }

            @Override
            public void onError(String error) {
                view.followResult("", type);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The sign covers the site id, uid and aid joined in that order. Any exception, including one
     * from SignUtils.sign, makes the method return null, and that null is passed straight to
     * postForm.
     */
    private HashMap buildFollowParams(String uid, String aid, String source, int type) {
        try {
            String signString = "YOUR_SITE_ID" + uid + aid;  //sign,sid+uid+aid
            String currentSign = SignUtils.sign("YOUR_SIGN_KEY", signString);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("sid", "YOUR_SITE_ID");
            hashMap.put("aid", aid);
            hashMap.put("uid", uid);
            hashMap.put("sign", currentSign);
            hashMap.put("type", type + "");
            Logger.d("getFollowAskHashMap", "getFollowAskHashMap-hashMap:" + hashMap);
            return hashMap;
        } catch (Exception e) {
        }
        return null;
    }

    private String getFollowUrl() {
        return "https://news-api.example/api/submitQuaneRioPlusFollow";
    }

    public void refreshList(final String uid, int rowNumber, final int lastId) {
        Logger.d("QuaneRioColumnPresenterIml", "QuaneRioColumnPresenterIml-onMyRefresh-get-rowNumber+" + rowNumber);
        // listCall is replaced on each call, so cancelRequests can only stop the newest refresh.
        listCall = RequestManager.getInstance().simpleGet(buildListUrl(uid, rowNumber, lastId), new ResultCallback<String>() {
            @Override
            public void onStart() {
                view.showLoading();
            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isEmpty(response)) {
                    QuaneRioListResponse quaneRioListResponse = QuaneRioListResponse.objectFromData(response);
                    if (quaneRioListResponse != null && quaneRioListResponse.getList() != null && quaneRioListResponse.getList().size() > 0) {
                        // Same page rule as loadQuaneRioList: ten or more items allow more pages,
                        // and the last aid is the cursor.
                        view.setPaging(quaneRioListResponse.getList().size() >= 10, quaneRioListResponse.getList().get(quaneRioListResponse.getList().size() - 1).getAid(), 0, 0);
                        // Results are tagged 0, which lets the view tell a refresh apart from
                        // loadQuaneRioList's tag 1.
                        view.showList(quaneRioListResponse.getList(), 0);
                    } else {
                        view.setPaging(false, 0, 0, 0);
                        view.showList(null, 0);
                    }
                } else {
                    // For an empty response body the list is cleared, but setPaging is not called.
                    view.showList(null, 0);
                }
                // hideLoading pairs with the showLoading in onStart on every success path.
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                view.showList(null, 0);
                view.hideLoading();
                // The error path clears the list and hides the loader before showing the message.
                view.showError(error);
            }
        });

    }

    //构建直播列表url
    private String buildListUrl(String uid, int rowNumber, int lastId) {
        String urlGetList = "https://news-api.example/api/getQuaneRioPlusList?sid=YOUR_SITE_ID";
        urlGetList += "&rowNumber=" + rowNumber;
        urlGetList += "&lastID=" + lastId;
        // uid is trimmed before the check, so a blank uid leaves the parameter out, and a null uid
        // throws. For rowNumber 20 and lastId 57 the query gets "&rowNumber=20&lastID=57".
        urlGetList += !StringUtils.isEmpty(uid.trim()) ? "&uid=" + uid : "";
        return urlGetList;
    }

}
