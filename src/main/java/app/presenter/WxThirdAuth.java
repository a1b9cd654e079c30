/*
 * Gets the user's WeChat identity through ShareSDK when that is enabled, then pushes the account
 * info into a page by running its postUserInfo JavaScript function. authorize decides whether
 * WeChat login is needed. Identity from an earlier authorization or from the session is reused;
 * otherwise the platform is checked for a valid authorization, the client is checked for
 * installation, and authorization is requested. Every path ends in injectUserInfo, which reports
 * the result to the caller as a map with "success" and "msg" strings. The union id and third-party
 * user id are kept in the application's mCache between calls.
 */
package app.presenter;

import app.webview.ApiEnv;
import app.webview.MapValueReader;

import android.content.SharedPreferences;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;

import toast.ToastUtils;

import core.ApiCallback;
import callback.ResultCallback;
import logging.Logger;
import account.ModifyInfoApi;

import java.util.HashMap;

public class WxThirdAuth {
    private static volatile WxThirdAuth instance;

    private WxThirdAuth() {
    }

    public static WxThirdAuth getInstance() {
        if (instance == null) {
            synchronized (WxThirdAuth.class) {
                if (instance == null) {
                    instance = new WxThirdAuth();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the UI thread because WebView.loadUrl must be called there; with no activity it
     * returns silently and the callback is never called.
     */
    private void injectUserInfo(final android.app.Activity activity,
                                final WebView webView,
                                final com.tencent.smtt.sdk.WebView tbsWebView,
                                final ResultCallback<HashMap<String, String>> callback) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Account account = ReaderApplication.getInstace().getAccountInfo();
                String md5Pwd = Account.getAesToMd5Pwd(activity);
                // When both views are given only the standard WebView receives the script, and
                // each view gets the headers ApiEnv builds for its own current URL.
                if (webView != null) {
                    webView.loadUrl("javascript: postUserInfo('"
                            + Account.getPostUserInfo(account, md5Pwd) + "')",
                            ApiEnv.getHeaders(webView.getUrl()));
                    if (callback != null) callback.onSuccess(buildResult(true, ""));
                } else if (tbsWebView != null) {
                    tbsWebView.loadUrl("javascript: postUserInfo('"
                            + Account.getPostUserInfo(account, md5Pwd) + "')",
                            ApiEnv.getHeaders(tbsWebView.getUrl()));
                    if (callback != null) callback.onSuccess(buildResult(true, ""));
                } else {
                    if (callback != null) callback.onError(buildResult(false, "没有可用的webView"));
                }
            }
        });
    }

    /**
     * The flag is stored as the text "true" or "false" so the whole result fits a String-to-String
     * map.
     */
    private HashMap buildResult(boolean success, String msg) {
        HashMap<String, String> resultHashMap = new HashMap<>();
        resultHashMap.put("success", success + "");
        resultHashMap.put("msg", msg);
        return resultHashMap;
    }

    /**
     * Reads the feature switch from the loaded app configuration; authorize skips WeChat entirely
     * when it is off.
     */
    public boolean isWechatAuthEnabled() {
        return ReaderApplication.getInstace().configBean.FenceSetting.open_pingxiang_h5_wx_authorize;
    }

    public void authorize(final android.app.Activity activity,
                          final WebView webView,
                          final com.tencent.smtt.sdk.WebView tbsWebView,
                          final ResultCallback<HashMap<String, String>> callback,
                          final boolean isLoginOut) {
        // On logout the cookies are synced with an empty value before any authorization logic
        // runs.
        if (isLoginOut) {
            ApiEnv.syncCookies("", tbsWebView, null);
        }
        String unionId = "";
        // 判断是否需要微信授权
        if (!isWechatAuthEnabled()
                || !ReaderApplication.getInstace().isAgreePrivacy
                || (webView == null && tbsWebView == null)) {
            // When the feature is off or privacy is not agreed but a WebView exists, the page
            // still gets the account info, only without WeChat identity.
            if (webView == null && tbsWebView == null) {
                if (callback != null) callback.onError(buildResult(false, "没开启这个参数的配置项，或者没有可用的WebView"));
                return;
            } else {
                injectUserInfo(activity, webView, tbsWebView, callback);
            }
        } else {
            unionId = getUnionId();
            String userId = getUserId();
            // Both ids must be present to skip authorization; if either is empty the platform
            // state decides.
            if (StringUtils.isEmpty(unionId) || StringUtils.isEmpty(userId)) {
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                if (plat != null) {
                    if (!plat.isAuthValid()) {
                        // The install check reports back asynchronously, and authorize() is
                        // started only from inside it when the client is installed.
                        plat.isClientValid(new ShareSDKCallback<Boolean>() {
                            public void onCallback(Boolean isClientInstalled) {
                                if (!isClientInstalled) {
                                    ToastUtils.show("请先安装微信客户端");
                                    // Failure paths inject the account info with a null callback
                                    // so the caller sees only the onError, never a success from
                                    // the injection.
                                    injectUserInfo(activity, webView, tbsWebView, null);
                                    if (callback != null)
                                        callback.onError(buildResult(false, "请先安装微信客户端"));
                                } else {
                                    plat.authorize();
                                }
                            }
                        });
                        // Registered right after the install check is started, so the cancel,
                        // complete and error results of plat.authorize() come back here.
                        plat.setPlatformActionListener(new PlatformActionListener() {
                            public void onCancel(Platform platform, int action) {
                                Logger.info("WxThirdCommon", "onCancel " + action);
                                ToastUtils.show("取消微信授权");
                                injectUserInfo(activity, webView, tbsWebView, null);
                                if (callback != null)
                                    callback.onError(buildResult(false, "取消微信授权"));
                            }

                            public void onComplete(Platform plat, int action, HashMap res) {
                                String unionId = "";
                                String userId = "";
                                // Ids come from the result map when the SDK supplies one,
                                // otherwise from the platform's stored database.
                                if (res != null) {
                                    unionId = MapValueReader.getString(res, "unionid");
                                    userId = MapValueReader.getString(res, "openid");
                                } else {
                                    PlatformDb db = plat.getDb();
                                    unionId = db.get("unionid");
                                    userId = db.get("openid");
                                }
                                // The union id is cached and the login update is attempted before
                                // the page is updated; the caller's callback gets its success from
                                // the injection.
                                loginWithUnionId(activity, unionId);
                                saveThirdPartyUserId(userId);
                                injectUserInfo(activity, webView, tbsWebView, callback);
                                Logger.info("WxThirdCommon", "onComplete " + action);
                            }

                            public void onError(final Platform platform, int action, Throwable t) {
                                Logger.info("WxThirdCommon", "onError " + action);
                                ToastUtils.show("微信授权失败");
                                injectUserInfo(activity, webView, tbsWebView, null);
                                if (callback != null)
                                    callback.onError(buildResult(false, "授权失败"));
                            }
                        });
                    } else {
                        // An existing valid authorization reuses the ids kept in the platform
                        // database without a new WeChat round trip.
                        PlatformDb db = plat.getDb();
                        if (db != null) {
                            loginWithUnionId(activity, db.get("unionid"));
                            saveThirdPartyUserId(db.get("openid"));
                            injectUserInfo(activity, webView, tbsWebView, callback);
                        } else {
                            injectUserInfo(activity, webView, tbsWebView, callback);
                        }
                    }
                } else {
                    injectUserInfo(activity, webView, tbsWebView, callback);
                }
            } else {
                injectUserInfo(activity, webView, tbsWebView, callback);
            }
        }
    }

    /**
     * Returns the cached WeChat union id, which may be null or empty when nothing has been stored
     * yet.
     */
    public String getUnionId() {
        String inCacheWechatUnionID = ReaderApplication.getInstace().mCache.get("thirdWechatUnionID");
        if (!StringUtils.isEmpty(ApiCallback.getSession().getUnionId())) {
            //用H5登录后，以h5的unionId为准
            inCacheWechatUnionID = ApiCallback.getSession().getUnionId();
        }
        return inCacheWechatUnionID;
    }

    public String getUserId() {
        return ReaderApplication.getInstace().mCache.get("thirdPartyUserId");
    }

    /**
     * The union id is always cached, but the account update is sent only when an account exists
     * and the session has no union id of its own.
     */
    public void loginWithUnionId(android.app.Activity activity, final String unionId) {
        //缓存unionId
        ReaderApplication.getInstace().mCache.put("thirdWechatUnionID", unionId);

        HashMap<String, String> loginParams = new HashMap<>();
        SharedPreferences sp = ReaderApplication.getInstace().getSharedPreferences("user_info", 0);
        Account account = ReaderApplication.getInstace().getAccountInfo();
        if (account != null) {
            String userId = "" + account.getUid();
            if (StringUtils.isEmpty(ApiCallback.getSession().getUnionId())) {
                // The password defaults to the saved "password" preference; when isApproveThird is
                // set it is replaced by the cached "thirdCode", or by account.userID if that is
                // empty.
                String password = sp.getString("password", "");
                if (ApiCallback.isApproveThird) {
                    password = ReaderApplication.getInstace().mCache.get("thirdCode");
                    if (StringUtils.isEmpty(password)) {
                        password = account.userID;
                    }
                }
                loginParams.put("sid", "xxtjb");
                loginParams.put("uid", userId);
                loginParams.put("password", password);
                loginParams.put("encryptMode", "1");
                // Both outcomes of the update are only logged, so a failed update does not change
                // what authorize reports.
                ModifyInfoApi.getInstance().modifyInfo(loginParams, new ResultCallback() {
                    public void onError(Object o) {
                        Logger.info("test55", "sss");
                    }

                    public void onStart() {
                    }

                    public void onSuccess(Object o) {
                        Logger.info("test55", "sss");
                    }
                });
            }
        }
    }

    /**
     * getUserId reads this same key, so authorize skips authorization only once both this id and
     * the union id are set.
     */
    public void saveThirdPartyUserId(String userId) {
        ReaderApplication.getInstace().mCache.put("thirdPartyUserId", userId);
    }
}
