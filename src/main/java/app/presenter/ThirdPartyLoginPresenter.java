/*
 * Runs both password login and third-party login and reports the outcome through a LoginView.
 * Password login goes straight to AccountService with this presenter as callback. Third-party
 * login with a photo URL downloads the photo, checks the session up to three times, uploads the
 * photo, adds the returned faceUrl to the login params and then logs in; without a photo it logs
 * in directly. When the single-phone setting is on and the server returns a bind code, the user is
 * sent to a bind-phone screen instead of finishing the login. isThirdPartyLogin, set by the two
 * entry methods, decides which branch each success handler takes.
 */
package app.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.home.ui.HomeActivityNew;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;
import com.galvovex.sbxiangxinews.welcome.presenter.MaidianReporter;

import account.AccountService;

import app.net.RequestManager;
import app.webview.ApiClient;

import views.LoginView;
import callback.ResultCallback;
import cache.CacheManager;
import logging.Logger;
import login.LoginActivityLauncher;

import org.json.JSONObject;

import java.util.HashMap;

public class ThirdPartyLoginPresenter implements BasePresenter, ResultCallback<String> {
    private static final String TAG = "a";
    /**
     * Login params of the current third-party attempt; loginOthers replaces the map and the photo
     * flow adds "faceUrl" to it.
     */
    private HashMap thirdPartyParams;
    private Activity activity;
    private LoginView view;
    private boolean isThirdPartyLogin = false;

    public ThirdPartyLoginPresenter(Activity activity, LoginView view) {
        thirdPartyParams = new HashMap();
        this.activity = activity;
        this.view = view;
    }

    /**
     * Returns true only when the bind code passes the isInvalid check and the screen was launched.
     * String and Integer params are copied into the bundle as strings, so an Integer 3 becomes
     * "3"; other value types are left out. Any exception returns false, so callers fall back to
     * finishing the login.
     */
    private boolean handleBindPhone(String bindDataCode) {
        try {
            if (!StringUtils.isInvalid(bindDataCode)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBingPhone", true);
                bundle.putBoolean("isChangePhone", false);
                bundle.putBoolean("fromThirdLogin", true);
                bundle.putString("bindDataCode", bindDataCode);
                for (Object key : thirdPartyParams.keySet()) {
                    Object value = thirdPartyParams.get(key);
                    if (value instanceof String) {
                        bundle.putString(key.toString(), value + "");
                    } else if (value instanceof Integer) {
                        bundle.putString(key.toString(), ((((int) value) + "")));
                    }
                }

                new LoginActivityLauncher(activity, activity, bundle, true);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onStart() {
        view.showLoading();
    }

    /**
     * Counts session checks for the current photo login; downloadUserPhoto resets it before the
     * first check.
     */
    private int retryCount = 0;

    /**
     * A failed check, or one that reports false, retries. loginOther runs only when the check
     * reports true.
     */
    private void retryLogin(String result) {
        // Check the session up to 3 times before giving up on the login
        if (retryCount < 3) {
            // The counter rises before each check, so starting from 0 the checks run with values
            // 0, 1 and 2, and the call that finds 3 ends the login with a null account.
            retryCount++;
            ApiClient.getInstance().checkSession(new ResultCallback<Boolean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFail(Boolean errorMsg) {
                    retryLogin(result);
                }

                @Override
                public void onSuccess(Boolean sessionValid) {
                    if (sessionValid) {
                        loginOther(result);
                    } else {
                        retryLogin(result);
                    }
                }
            });
        } else {
            if (view != null) {
                view.loginComplete(null, isThirdPartyLogin);
            }
        }
    }

    /**
     * result is the local file path of the downloaded photo; the upload and login run from the UI
     * thread.
     */
    private void loginOther(final String result) {

        Logger.d(TAG, TAG + "start loging other:result-0:" + result);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().uploadImage(0, result, new ResultCallback<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        view.loginComplete(null, isThirdPartyLogin);
                    }

                    @Override
                    public void onSuccess(String faceUrl) {
                        // The uploaded photo address joins the login params before they are sent.
                        thirdPartyParams.put("faceUrl", faceUrl);
                        Logger.d(TAG, TAG + "start login other:result-1:" + thirdPartyParams.toString());
                        // AccountService's own retry counter is reset before each new login
                        // request.
                        AccountService.getInstance().retryCount = 0;
                        if (ReaderApplication.getInstace().configBean.FenceSetting.open_single_phone) {
                            AccountService.getInstance().loginByOtherNew(thirdPartyParams, new ResultCallback<String>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    view.loginComplete(null, isThirdPartyLogin);
                                }

                                @Override
                                public void onSuccess(String reply) {
                                    Account accountInfo = Account.objectFromData(reply);
                                    // A third-party login that is accepted and returns a usable
                                    // bind code leaves this screen for phone binding, except when
                                    // the screen is HomeActivityNew, which stays open.
                                    if (isThirdPartyLogin) {
                                        if (accountInfo != null && accountInfo.isSuccess() && ReaderApplication.getInstace().configBean.FenceSetting.open_single_phone) {
                                            if (handleBindPhone(accountInfo.getBindDataCode())) {
                                                if (activity != null && !(activity instanceof HomeActivityNew)) {
                                                    activity.finish();
                                                }
                                            } else {
                                                accountInfo.setIsThirdPartyLogin(true);
                                                view.loginComplete(accountInfo, isThirdPartyLogin);
                                            }
                                        } else {
                                            view.loginComplete(null, isThirdPartyLogin);
                                        }
                                    } else {
                                        // A password login with no parsable account reports
                                        // nothing to the view, but loading is still hidden below.
                                        if (accountInfo != null) {
                                            accountInfo.setIsThirdPartyLogin(false);
                                            view.loginComplete(accountInfo, isThirdPartyLogin);
                                        }
                                    }

                                    view.hideLoading();
                                }
                            });
                        } else {
                            AccountService.getInstance().loginByOther(thirdPartyParams, new ResultCallback<String>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    view.loginComplete(null, isThirdPartyLogin);
                                }

                                @Override
                                public void onSuccess(String reply) {
                                    Account accountInfo = Account.objectFromData(reply);
                                    if (isThirdPartyLogin) {
                                        if (accountInfo != null && accountInfo.isSuccess()) {
                                            accountInfo.setIsThirdPartyLogin(true);
                                            view.loginComplete(accountInfo, isThirdPartyLogin);
                                        } else {
                                            view.loginComplete(null, isThirdPartyLogin);
                                        }
                                    } else {
                                        if (accountInfo != null) {
                                            accountInfo.setIsThirdPartyLogin(false);
                                            view.loginComplete(accountInfo, isThirdPartyLogin);
                                        }
                                    }

                                    view.hideLoading();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    public void downloadUserPhoto(final String url) {
        // The photo is saved as "userphoto.png", and its local path comes back in onSuccess.
        RequestManager.getInstance().downloadFile(false,url, "userphoto.png", true, new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFail(String errorMsg) {
                Logger.d(TAG, TAG + "-downloadLoginOthersUserPhoto-onFail-" + errorMsg);
                // The first failure retries once with a default avatar address; a second failure
                // ends the login with a null account.
                if (useDefaultPhoto) {
                    useDefaultPhoto = false;
                    downloadUserPhoto("https://static.example/global/app/v1/common/img/default_user_head_icon.png");
                } else {
                    view.loginComplete(null, isThirdPartyLogin);
                }
            }

            @Override
            public void onSuccess(String userPhotoFile) {

                // A null or empty path ends the login; otherwise the session checks start from
                // zero.
                if (userPhotoFile != null && !userPhotoFile.equals("")) {
                    Logger.d(TAG, TAG + "-userPhotoFile-path-" + userPhotoFile);
                    retryCount = 0;
                    retryLogin(userPhotoFile);
                } else {
                    view.loginComplete(null, isThirdPartyLogin);
                }
            }
        });
    }

    /**
     * 普通的登录方式
     */
    public void loginWithParams(HashMap params) {
        // Clearing the flag makes onSuccess take the password branch.
        isThirdPartyLogin = false;
        AccountService.getInstance().retryCount = 0;
        AccountService.getInstance().login(params, this);
    }

    /**
     * Allows exactly one fallback download per presenter, because the download failure handler
     * sets it to false.
     */
    private boolean useDefaultPhoto = true;

    public void loginOthers(HashMap params, String photoUrl) {
        isThirdPartyLogin = true;
        thirdPartyParams = params;
        // Only a non-empty string that passes isUrl starts the photo flow.
        if (!StringUtils.isEmpty(photoUrl) && StringUtils.isUrl(photoUrl)) {
            Logger.d(TAG, TAG + "-loginOthers-0-");
            downloadUserPhoto(photoUrl);
        } else {
            Logger.d(TAG, TAG + "-loginOthers-1-");
            AccountService.getInstance().retryCount = 0;
            if (ReaderApplication.getInstace().configBean.FenceSetting.open_single_phone) {
                // Without a photo, the reply comes back to this presenter's onSuccess or onFail.
                AccountService.getInstance().loginByOtherNew(thirdPartyParams, this);
            } else {
                AccountService.getInstance().loginByOther(thirdPartyParams, this);
            }
        }
    }

    @Override
    public void onFail(String errorMsg) {
        Logger.d(TAG, TAG + "-login-onFail-" + errorMsg);
        if (StringUtils.isEmpty(errorMsg)) {
            // An empty message is replaced by the localized retry text before it is shown.
            errorMsg = activity.getString(R.string.login_fail_try_again);
        }
        view.showError(errorMsg);
        view.hideLoading();
        if (ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce) {
            // JSONObject.quote escapes the message, so quotes or backslashes in it keep the event
            // payload valid JSON.
            new MaidianReporter().report("login_app", "{\"login_type\":\"手机号密码登录\",\"fail_reason\":" + JSONObject.quote(errorMsg) + "}");
        }
    }

    @Override
    public void onSuccess(String result) {
        // The cached app token is removed after every successful reply, before the account is
        // parsed.
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        Account accountInfo = Account.objectFromData(result);
        if (isThirdPartyLogin) {
            if (accountInfo != null && accountInfo.isSuccess()) {
                if (ReaderApplication.getInstace().configBean.FenceSetting.open_single_phone) {
                    // Unlike the photo flow, a successful bind hand-off here finishes any
                    // activity, HomeActivityNew included.
                    if (handleBindPhone(accountInfo.getBindDataCode())) {
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        accountInfo.setIsThirdPartyLogin(true);
                        view.loginComplete(accountInfo, isThirdPartyLogin);
                    }
                } else {
                    accountInfo.setIsThirdPartyLogin(true);
                    view.loginComplete(accountInfo, isThirdPartyLogin);
                }
            } else {
                view.loginComplete(null, isThirdPartyLogin);
            }
        } else {
            if (accountInfo != null) {
                accountInfo.setIsThirdPartyLogin(false);
                view.loginComplete(accountInfo, isThirdPartyLogin);
            }
        }

        view.hideLoading();
    }

}
