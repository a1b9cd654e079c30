/*
 * Drives the register screen's account requests and routes every AccountService result to the
 * matching RegisterView method. register, sendValidateCode, forgetPassword and sendVoiceCode set
 * requestType to 0, 1, 2 and 3 before sending. onSuccess and onFailure use that one shared value
 * to pick the view call, so if a later request starts before an earlier one answers, the earlier
 * result is routed as the later type. start assigns preferences, which InviteCodeCallback uses on
 * a token error, so it must run before an invite code is submitted. Invite codes take their own
 * route through RequestManager, InviteCodeTask and InviteCodeCallback.
 */
package app.presenter;

import app.net.RequestManager;
import app.webview.RequestParams;

import account.AccountService;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import cache.CacheManager;
import ui.RegisterView;
import callback.AuthResultCallback;
import logging.Logger;

import java.util.HashMap;

import retrofit2.Call;

public class RegisterPresenter implements BasePresenter, AuthResultCallback<String> {

    private static final String TAG = RegisterPresenter.class.getSimpleName();
    private String appSecret = "APP_SECRET_PLACEHOLDER";
    /**
     * Counts token-invalid resubmissions made by InviteCodeCallback; nothing in this class resets
     * it.
     */
    int retryCount;
    public CacheManager preferences;
    private int requestType = 0;
    RegisterView view;
    /**
     * The latest invite request; InviteCodeTask cancels a running one before replacing it.
     */
    Call call;

    public RegisterPresenter(RegisterView view) {
        this.view = view;
    }

    @Override
    public void start() {
        preferences = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    public void forgetPassword(HashMap<String, String> hashMap) {
        requestType = 2;
        AccountService.getInstance().retryCount = 0;
        AccountService.getInstance().resetPassword(hashMap, this);
        // Only the map's keys are logged, not its values.
        Logger.info(TAG, "forgetPwd: " + (hashMap != null ? hashMap.keySet() : null));
    }


    /**
     * The common params are read afresh here, so the sign must have been built from the same uid,
     * deviceID and source values. All values are joined as they are, with no encoding.
     */
    public String buildInviteUrl(String inviteCode, String sign) {
        String endPoint = "/api/activateInviteDy";
        HashMap<String, String> headers = RequestParams.getCommonParams();
        String deviceID = headers.get("deviceID");
        String uid = headers.get("uid");
        String source = headers.get("source");

        return
                "https://h5.news-platform.example" + endPoint + "?sid=" + headers.get("sid")
                        + "&uid=" + uid + "&code=" + inviteCode + "&deviceID=" + deviceID
                        + "&source=" + source
                        + "&sign=" + sign;
    }

    public void sendValidateCode(HashMap<String, String> hashMap) {
        requestType = 1;
        AccountService.getInstance().retryCount = 0;
        AccountService.getInstance().sendVerifyCode(hashMap, this);
    }

    public void sendVoiceCode(HashMap<String, String> hashMap) {
        requestType = 3;
        // Unlike the other requests, this one leaves AccountService.retryCount as it was.
        AccountService.getInstance().sendEncryptedVerifyCode(hashMap, this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(boolean isNetErr, String errMsg) {
        Logger.d(TAG, TAG + "-regist-onFail-" + errMsg);
        if (requestType == 0) {
            Logger.d(TAG, TAG + "-regist-onFail-" + errMsg);
            view.registComplete(isNetErr, null, errMsg);
        } else if (requestType == 1) {
            view.loadvalidateCode(isNetErr, errMsg);
        } else if (requestType == 3) {
            view.loadVoiceCode(isNetErr, errMsg);
        } else {
            // forgetPassword's type 2 reaches the view through this else branch, as does any other
            // value not matched above.
            view.forgetPwd(isNetErr, errMsg);
        }
    }

    @Override
    public void onSuccess(boolean isNetErr, String resultData) {
        Logger.d(TAG, TAG + "-regist-onSuccess-" + resultData);
        if (requestType == 0) {
            // Only registration parses resultData into an Account; the other types hand the raw
            // string to the view.
            Account account = Account.objectFromData(resultData);
            Logger.d(TAG, TAG + "-regist-onSuccess-0-" + resultData);
            view.registComplete(isNetErr, account, "");
        } else if (requestType == 1) {
            view.loadvalidateCode(isNetErr, resultData);
        } else if (requestType == 3) {
            view.loadVoiceCode(isNetErr, resultData);
        } else {
            view.forgetPwd(isNetErr, resultData);
        }
    }


    public void register(HashMap<String, String> hashMap) {
        Logger.info(TAG, "regist: " + (hashMap != null ? hashMap.keySet() : null));
        requestType = 0;
        AccountService.getInstance().retryCount = 0;
        AccountService.getInstance().register(hashMap, this);
    }


    public void submitInviteCode(String memberId, String inviteCode) {
        // This only starts the token request; the activation itself is sent from
        // InviteCodeTask.onSuccess.
        RequestManager.getInstance().fetchAppToken(new InviteCodeTask(this, inviteCode));
    }
}
