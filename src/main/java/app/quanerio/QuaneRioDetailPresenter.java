/*
 * Loads an ask item's details and then its question list, and posts follows and new questions.
 * loadDetail fetches the details with signedGet, and only after a non-empty success does it call
 * loadQuestionList. That call gets an app token and hands it to QuestionListLoader, which signs
 * and sends the question request, and QuestionListCallback then delivers or retries. Every
 * callback checks view first, so once detachView has set it to null, late results no longer reach
 * the UI. addQuestion likewise gets a token first, signs the form, and reports to the caller's
 * callback instead of the view.
 */
package app.quanerio;

import api.ApiFactory;
import api.ApiService;
import app.askbarplus.QuaneRioPlusView;
import callback.ResultCallback;
import logging.Logger;
import app.net.RequestManager;
import crypto.SignUtils;
import app.webview.RequestParams;
import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioPlusMainInfoResponse;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuaneRioDetailPresenter implements BasePresenter {
    private ApiService apiService;
    /**
     * view is package-visible because QuestionListLoader and QuestionListCallback read it
     * directly. Null means the view is detached.
     */
    QuaneRioPlusView view;
    private Call detailCall, questionCall;
    Call followCall;
    /**
     * QuestionListCallback reads and changes this counter to limit empty-page retries to three,
     * and sets it back to zero once it delivers a result.
     */
    public int retryCount = 0; // 数据为空时，请求重试

    public QuaneRioDetailPresenter(QuaneRioPlusView view) {
        this.view = view;
    }

    @Override
    public void initialize() {
    }

    /**
     * After the view is set to null, the callbacks below still run but skip all UI work.
     */
    public void detachView() {
        if (view != null) {
            view = null;
        }
        // 基本信息
        if (detailCall != null) detailCall.cancel();
        // 提问列表
        if (questionCall != null) questionCall.cancel();
    }

    /**
     * 获取Ask基本信息
     */
    public void loadDetail(String aid, String source, String rowNumber) {
        // The uid always comes from the common request params, not from a caller.
        String uid = RequestParams.getCommonParams().get("uid");
        RequestManager.getInstance().retryCount = 0;
        // The sign input is the uid followed by the aid.
        String signString = uid + aid;  //sign,uid+fileID
        RequestManager.getInstance().signedGet("/api/getQuaneRioPlusDetailDy", buildDetailUrl(aid, uid), signString, new ResultCallback<String>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                if (view != null && !StringUtils.isEmpty(response)) {
                    QuaneRioPlusMainInfoResponse mainInfoResponse = QuaneRioPlusMainInfoResponse.objectFromData(response);
                    view.getQuaneRioPlusBaseInfo(mainInfoResponse);
                    // The question list loads only after a non-empty detail response, and the
                    // rowNumber argument is passed on as the page number.
                    loadQuestionList(aid, uid, rowNumber);
                }
            }

            @Override
            public void onError(String error) {
                if (view != null) {
                    // On error the view gets an empty response object, so it never has to deal
                    // with a null.
                    view.getQuaneRioPlusBaseInfo(new QuaneRioPlusMainInfoResponse());
                    view.hideLoading();
                    view.showError(error);
                }
            }
        });
    }

    /**
     * 构建基本信息url
     */
    private String buildDetailUrl(String aid, String uid) {
        String url = "https://news-api.example/api/getQuaneRioPlusDetailDy?sid=YOUR_SITE_ID";
        url += !StringUtils.isEmpty(aid) ? "&aid=" + aid : "";
        // The uid argument is replaced by the common-params uid. If that is null, the query ends
        // with "&uid=null".
        uid = RequestParams.getCommonParams().get("uid");
        url += "&uid=" + uid;
        return url;
    }

    /**
     * 获取Ask提问列表
     */
    public void loadQuestionList(String aid, String uid, String pageNum) {
        // The uid argument is ignored, and the common-params uid goes to the loader instead.
        String iUid = RequestParams.getCommonParams().get("uid");
        RequestManager.getInstance().fetchAppToken(new QuestionListLoader(this, aid, iUid, pageNum));
    }

    /**
     * QuestionListLoader calls this after it has computed the sign. An empty aid or pageNum is
     * left out, while uid, deviceId, source and sign are always added, and a null among them
     * appears as the text "null".
     */
    final String buildQuestionListUrl(String aid, String uid, String pageNum, String deviceId, String source,
                                      String sign) {
        String url = "https://news-api.example/api/getAskPlusQuestionListDy?sid=YOUR_SITE_ID";
        url += !StringUtils.isEmpty(aid) ? "&askID=" + aid : "";
        url += !StringUtils.isEmpty(pageNum) ? "&pageNum=" + pageNum : "";
        url += "&uid=" + uid;
        url += "&deviceID=" + deviceId;
        url += "&source=" + source;
        url += "&sign=" + sign;

        return url;
    }

    /**
     * 关注Ask直播
     */
    public void followQuaneRio(String uid, final String aid, String source, final int type) {
        // Unlike the detail call, this call is not stored, so detachView cannot cancel it, and
        // results are dropped once view is null.
        RequestManager.getInstance().postForm(getFollowUrl(), buildFollowParams(uid, aid, source, type), new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                if (view != null && !StringUtils.isEmpty(response)) {
                    view.followResult(response, type);
                }
            }

            @Override
            public void onError(String error) {
                if (view != null) {
                    view.followResult("", type);
                }
            }
        });
    }

    /**
     * Same sign rule as in the column presenter: site id, uid and aid joined in order. Any
     * exception gives null.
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

    private String getAddQuestionUrl() {
        return "https://news-api.example/api/addQuaneRioPlusQuestionDy";
    }


    /**
     * The id argument is stored under "uid" and status under "askStatus". The map is always
     * returned, even if it is empty.
     */
    private HashMap buildQuestionParams(String content, String id, String status, String aid) {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("sid", "YOUR_SITE_ID");
            map.put("content", content);
            map.put("uid", id);
            map.put("askStatus", status);
            map.put("aid", aid);
        } catch (Exception e) {
        }
        return map;
    }


    /**
     * Ask直播提问
     *
     * @param content
     * @param status
     */
    public void addQuestion(String content, String status, String aid, final ResultCallback<String> callback) {
        // The app token fetch runs first. Its result is the app token used both for signing and for
        // the request.
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onSuccess(String appToken) {
                // The common params are read again after the token arrives, so the nonce and
                // timestamp are taken at that moment.
                HashMap<String, String> commonParams = RequestParams.getCommonParams();
                String iUid = commonParams.get("uid");
                try {
                    HashMap hashMap = buildQuestionParams(content, iUid, status, aid);
                    hashMap.put("deviceID", commonParams.get("deviceID"));
                    hashMap.put("source", commonParams.get("source"));
                    String nonce = commonParams.get("nonce");
                    String deviceId = commonParams.get("deviceID");
                    String resVersion = commonParams.get("resVersion");
                    // The key is built from the app token and the API path. The signed text joins
                    // tenant, nonce, timeStamp, version, appVersion, resVersion, uid, aid,
                    // content, deviceID and source, in that order.
                    String sign = SignUtils.sign(StringUtils.buildSignKey(appToken, "/api/addQuaneRioPlusQuestionDy"), commonParams.get("tenant") + nonce + commonParams.get("timeStamp") + commonParams.get("version") + commonParams.get("appVersion") + resVersion + iUid + hashMap.get("aid") + hashMap.get("content") + deviceId + commonParams.get("source"));
                    hashMap.put("sign", sign);
                    apiService = ApiFactory.create(ApiService.class);
                    // The header values are the same common-param values that went into the sign.
                    // The call is stored in followCall.
                    followCall = apiService.postSigned(StringUtils.buildUrl(null, hashMap), getAddQuestionUrl(), hashMap, commonParams.get("tenant"), appToken, commonParams.get("timeStamp"), nonce, commonParams.get("version"), commonParams.get("UserAgent"));
                    followCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // Transport failures reach the caller as an empty error string,
                            // without the Throwable.
                            callback.onError("");
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response != null && response.isSuccessful()) {
                                // A successful HTTP response is passed on as its body's toString.
                                // Any other status counts as an error.
                                callback.onSuccess(response.body().toString());
                            } else {
                                callback.onError("");
                            }
                        }

                    });
                } catch (GeneralSecurityException e) {
                    // When signing fails, only the stack trace is printed, and callback gets
                    // neither success nor error.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // A failed token fetch passes its error text straight to the caller.
                callback.onError(error);
            }

            @Override
            public void onStart() {
            }
        });

    }
}
