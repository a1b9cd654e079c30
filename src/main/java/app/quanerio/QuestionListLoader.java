/*
 * Receives the app token for a question list request and uses it to sign and send that request. It
 * reads nonce, timestamp, device and version values from the common request params and builds a
 * sign from them, from the aid, uid and page, and from the app version in the application config.
 * It then asks the presenter for the URL and sends a signed GET, whose response goes to a
 * QuestionListCallback holding this loader. onError is shared by the token fetch, signing failures
 * and the callback, and it hides the loading state and shows the error on the view if one is
 * attached.
 */
package app.quanerio;

import api.ApiFactory;
import api.ApiService;
import callback.ResultCallback;
import crypto.SignUtils;
import app.webview.RequestParams;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import retrofit2.Call;

/**
 * 加载提问数据
 */
class QuestionListLoader implements ResultCallback<String> {
    /**
     * Callback for the app token fetch. The string it receives is the app token.
     */
    final QuaneRioDetailPresenter presenter;
    /**
     * These are kept so that QuestionListCallback can repeat the same request when it retries an
     * empty page.
     */
    final String aid, uid, pageNum;

    QuestionListLoader(QuaneRioDetailPresenter presenter, String aid, String uid, String pageNum) {
        this.presenter = presenter;
        this.aid = aid;
        this.uid = uid;
        this.pageNum = pageNum;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String appToken) {

            // The common params are read only after the token arrives, so the nonce and timestamp
            // belong to this request.
            final HashMap<String, String> commonParams = RequestParams.getCommonParams();
        try {
            String nonce = commonParams.get("nonce");
            String deviceId = commonParams.get("deviceID");
            String resVersion = commonParams.get("resVersion");
            // The app version here comes from the application config, not from the common params
            // as in addQuestion.
            String appVersion = ReaderApplication.getInstace().configBean.EngineerSetting.appVersion;
            // The signed text joins tenant, nonce, timeStamp, version, appVersion, resVersion,
            // aid, uid, pageNum, deviceID and source, in that order.
            String sign = SignUtils.sign(StringUtils.buildSignKey(appToken, "/api/getAskPlusQuestionListDy"), commonParams.get("tenant") + nonce + commonParams.get("timeStamp") + commonParams.get("version") + appVersion + resVersion + aid + uid + pageNum + deviceId + commonParams.get("source"));
            // The sign goes into the query string, and the same tenant, token, timestamp and nonce
            // are passed as separate arguments to getSigned.
            String url = presenter.buildQuestionListUrl(aid, uid, pageNum, deviceId, commonParams.get("source"), sign);
            final ApiService apiService = ApiFactory.create(ApiService.class);
            Call questionCall = apiService.getSigned(StringUtils.buildUrl(url, null), url, commonParams.get("tenant"), appToken, commonParams.get("timeStamp"), nonce, commonParams.get("version"), commonParams.get("UserAgent"));
            // Passing this loader lets the callback reach the presenter and repeat the request
            // with the same arguments.
            questionCall.enqueue(new QuestionListCallback(this));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            // A signing failure is reported with an empty message.
            onError("");
        }
    }

    @Override
    public void onError(String error) {
        // If the view has been detached, the error is dropped without a trace.
        if (presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.showError(error);
        }
    }
}
