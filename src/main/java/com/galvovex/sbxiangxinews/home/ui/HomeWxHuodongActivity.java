/*
 * Hosts a web campaign page in the shared webView and links it to native login and WeChat
 * subscribe-message flows. The page comes from a serialized list entry in the launch bundle.
 * initData registers the WeChat API and loads the entry's URL with uid, device id and theme
 * parameters appended. HomeWebViewClient treats non-http links from the page as commands. A login
 * or subscribe command sets reloadOnResume or subscribePending, and onResume uses these flags to
 * reload with the new uid or to report a missing authorization. A sticky EventBus event carries
 * the authorization into sendSubscribeData, and the server reply goes back to the page through a
 * JavaScript call.
 */
package com.galvovex.sbxiangxinews.home.ui;

import app.webview.ApiEnv;
import app.webview.EventMessages;
import app.webview.RequestParams;
import common.WebChromeHandler;
import common.WebViewSession;
import app.webview.WebViewUrlHandler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.base.WebViewBaseActivity;
import com.galvovex.sbxiangxinews.home.model.HomeWxResponse;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.NetworkUtils;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.util.UrlUtils;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.wang.avi.AVLoadingIndicatorView;

import toast.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import crypto.SignUtils;
import subscribe.SubscribePresenter;

import login.LoginActivityLauncher;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import listener.WxSubMsgListener;

import tools.DarkModeUtils;
import logging.Logger;

import app.presenter.WxThirdAuth;

import core.ApiCallback;

public class HomeWxHuodongActivity extends WebViewBaseActivity implements WxSubMsgListener {

    /**
     * Sent as the sid field, and also the first part of the string that is hashed for the request
     * signature in sendSubscribeData.
     */
    private static final String SUBSCRIBE_SID = "xxtjb";
    private static final String SUBSCRIBE_SID_SECRET = "YOUR_SIGN_SECRET";

    @BindView(R.id.img_left_navagation_back)
    ImageView imgLeftNavagationBack;
    @BindView(R.id.content_init_progressbar)
    AVLoadingIndicatorView contentInitProgressbar;
    @BindView(R.id.layout_error)
    LinearLayout layoutError;
    @BindView(R.id.error_iv)
    ImageView errorIv;
    @BindView(R.id.fl_web_view)
    FrameLayout flWebView;
    @BindView(R.id.img_right_submit)
    ImageView imgRightSubmit;

    /**
     * If a host-lookup, connect or timeout error arrives before the first load finishes,
     * loadFailed keeps pageLoaded false for the rest of the activity's life. From then on every
     * onPageFinished shows the error layout.
     */
    private boolean pageLoaded = false;
    private boolean loadFailed = false;     //网页加载失败
    /**
     * Set when the page sends checkUserLogin. It is cleared by postUserInfoToHtml and
     * notifySubscribeResult, so onResume acts on it at most once per request.
     */
    private boolean reloadOnResume = false; //需要重新加载网页
    /**
     * True from requestSubscribeAuth until getWxSubmsg receives a result or onResume reports
     * status 2.
     */
    private boolean subscribePending = false; //订阅消息授权中标记

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    @Override
    protected String ActivityTitle() {
        if (wxEntry != null&&!StringUtils.isEmpty(wxEntry.getWxMsgPageTitle())) {
            return wxEntry.getWxMsgPageTitle();
        }
        return "";
    }

    @Override
    public boolean canBackFinish() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        try {
            // A failed cast or a missing key is caught and leaves wxEntry null. initData then
            // loads nothing and ActivityTitle returns an empty title.
            wxEntry = (HomeWxResponse.WxListEntity) extras.getSerializable("wx_activity_key");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_huodong;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }


    @Override
    protected void initData() {
        //初始化WeChatApi
        registerWxApp();
        webView.setWebViewClient(new HomeWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        // Without a URL the clients are still installed, but the webView stays blank.
        if (wxEntry != null&&!StringUtils.isEmpty(wxEntry.getWxMsgUrl())) {
            wxUrl = wxEntry.getWxMsgUrl();
            account = getAccountInfo();
            // The separator depends on whether a query already exists: "page" becomes
            // "page?uid=42", while "page?x=1" becomes "page?x=1&uid=42". Later parameters can
            // always use "&" because uid is always added.
            String splitSign = "?";
            if (wxUrl.contains("?")) {
                splitSign = "&";
            }
            if (account != null) {
                wxUrl = wxUrl + splitSign + "uid=" + account.getUid();
            } else {
                wxUrl = wxUrl + splitSign + "uid=0";
            }
            // substring(1) drops the first character of themeColor, so a value such as "#336699"
            // is sent as "336699".
            wxUrl = wxUrl + "&deviceid=" + RequestParams.getDeviceId() + "&themeColor=" + themeData.themeColor.substring(1, themeData.themeColor.length()) + "&themeGray=" + themeData.themeGray;

            webView.getSettings().setAppCacheEnabled(false);

            webView.getSettings().setUserAgentString(ApiEnv.getUserAgent());
            webView.loadUrl(wxUrl, ApiEnv.getHeaders(webView.getUrl()));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setSwipeBackEnable(false);
        if (DarkModeUtils.canColorStatusBar()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        //设置右上角关闭按钮
        imgRightSubmit.setImageDrawable(getResources().getDrawable(R.drawable.icon_close));
        imgRightSubmit.setVisibility(View.VISIBLE);
        // The toolbar, both buttons and the progress indicator all take dialogColor, so they share
        // the theme color.
        imgRightSubmit.setBackgroundColor(dialogColor);

        imgLeftNavagationBack.setBackgroundColor(dialogColor);
        mToolbar.setBackgroundColor(dialogColor);
        setStatusBar();
        // The webView is created outside this class and only attached here. onDestroy detaches it
        // through onDestroyWebViewX5.
        flWebView.addView(webView);

        //订阅消息结果提交
        presenter = new SubscribePresenter(this,this);
        // EventBus throws if the same subscriber registers twice, so the check guards against
        // that.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @OnClick({R.id.img_left_navagation_back,R.id.img_right_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left_navagation_back:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    // When going back lands on the campaign page, which contains wxUrl, the page
                    // is reloaded instead of shown from history.
                    if(webView.getUrl().contains(wxUrl)){

                        webView.reload();
                    }
                } else {
                    onBackPressed();
                }
                break;
            // The close button leaves the screen whatever the web history holds.
            case R.id.img_right_submit:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The webView is torn down before the base class's onDestroy runs. The EventBus
        // registration made in initView is removed afterwards.
        onDestroyWebViewX5(flWebView, mWebView);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        System.gc();
    }

    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }

    @Override
    public void onNetDisConnect() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            // Runs only for a logged-in user. A guest URL has its "uid=0" from initData rewritten,
            // so "...&uid=0&deviceid=..." becomes "...&uid=42&deviceid=..." and the page is
            // reloaded. A URL that already holds a nonzero uid is not reloaded.
            if (!StringUtils.isEmpty(wxUrl) && ApiCallback.isLogined) {
                String uid = RequestParams.getCommonParams().get("uid");
                // A missing uid in the common parameters becomes an empty value instead of the
                // text "null".
                if (StringUtils.isEmpty(uid)) {
                    uid = "";
                }
                if (!wxUrl.contains("uid=")) {
                    wxUrl = wxUrl + "&uid=" + uid;
                    webView.loadUrl(wxUrl, ApiEnv.getHeaders(webView.getUrl()));
                } else if (wxUrl.contains("uid=0")) {
                    wxUrl = wxUrl.replace("uid=0", "uid=" + uid);
                    webView.loadUrl(wxUrl, ApiEnv.getHeaders(webView.getUrl()));
                }
            }
            // Called even when nobody is logged in. It then only clears the flag, because
            // authorization runs only for logged-in users.
            postUserInfoToHtml();
            reloadOnResume = false;
        }
        webView.onResume();
        webView.resumeTimers();

        //订阅消息授权未回调时通知H5
        if (!WebViewSession.getInstance().suspended && subscribePending) {
            notifySubscribeResult(2);
            subscribePending = false;
        }
    }

    //webView页面加载处理
    private class HomeWebViewClient extends WebViewUrlHandler {

        private HomeWebViewClient() {
            super(ReaderApplication.getInstace().getApplicationContext(), HomeWxHuodongActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // pageLoaded is set only once. After that, onPageFinished hides the error layout on
            // every later load, including loads that follow an error of any kind.
            if (!pageLoaded && !loadFailed) {
                pageLoaded = true;
            }
            if (pageLoaded) {
                showError(false);
            } else {
                showError(true);

            }
            webView.canGoBack();

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showError(true);
            // Every error shows the error layout. Only these three codes set loadFailed, which
            // stops an unloaded page from ever being marked loaded.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT
                    || errorCode == WebViewClient.ERROR_TIMEOUT) {
                loadFailed = true;

            }
            Logger.error("onReceivedError1 ", errorCode + " : " + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base handler's return value is ignored, and this method always returns true. The
            // WebView therefore never navigates on its own, and http(s) links are loaded
            // explicitly with the API headers.
            super.shouldOverrideUrlLoading(view, url);
            Logger.d(TAG_LOG, TAG_LOG+",url:"+url);
            if (!StringUtils.isEmpty(url)) {
                // External schemes go to the system, and a missing handler is only logged. Such a
                // URL also reaches the command branch below, so it runs a command if it contains
                // one of the command words.
                if (UrlUtils.isExternalScheme(UrlUtils.getScheme(url))) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                webView.loadUrl(url, ApiEnv.getHeaders(webView.getUrl()));
            } else {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // Commands are matched case-insensitively as substrings anywhere in the URL,
                    // and the first match wins in this order. URLs that match no command are
                    // ignored.
                    if (url.toLowerCase().contains("checkUserLogin".toLowerCase())) {
                        // A guest is sent to login, and the flag makes onResume put the new uid
                        // into the URL. For a logged-in user the flag is set and then cleared at
                        // once by postUserInfoToHtml.
                        if (getAccountInfo() == null) {
                            reloadOnResume = true;
                            Bundle mBundle = new Bundle();
                            mBundle.putBoolean("isdetail", true);
                            new LoginActivityLauncher(HomeWxHuodongActivity.this, mContext, mBundle);

                        } else {
                            reloadOnResume = true;
                            postUserInfoToHtml();
                        }
                    } else if (url.toLowerCase().contains("sendwxsubmsg")) {
                        //h5页面请求订阅消息
                        requestSubscribeAuth();
                    } else if (url.toLowerCase().contains("goshareinvitecode")) {
                        //跳转分享邀请码H5页面
                        webView.loadUrl(RequestParams.buildInviteUrl(), ApiEnv.getHeaders(webView.getUrl()));
                    } else if (url.toLowerCase().contains("gohomenews")) {
                        //跳转首页
                        finish();
                    }
                }
            }
            return true;
        }
    }

    private class ProgressWebChromeClient extends WebChromeHandler {

        private ProgressWebChromeClient() {
            super(HomeWxHuodongActivity.this);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The indicator is recolored on every progress step below 100 and hidden at exactly
            // 100.
            if (newProgress == 100) {
                contentInitProgressbar.setVisibility(View.GONE);
            } else {
                contentInitProgressbar.setIndicatorColor(dialogColor);
                contentInitProgressbar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showError(boolean show) {
        if (show) {
            layoutError.setVisibility(View.VISIBLE);
            // Saturation 0 turns the image gray. The filter is never removed, so it stays on when
            // the layout is hidden.
            if (themeData.themeGray == 1) {//灰色主题下将错误图片置灰
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(cm);
                errorIv.setColorFilter(grayFilter);
            }
            flWebView.setVisibility(View.GONE);
        } else {
            layoutError.setVisibility(View.GONE);
            flWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int setNormalModeTheme() {
        return R.style.MyAppTheme;
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.MyAppThemeDark;
    }

    private HomeWxResponse.WxListEntity wxEntry;
    private Account account;
    /**
     * Built in initData, and rewritten by onResume when a uid is added after login.
     */
    private String wxUrl;

    private SubscribePresenter presenter;
    private IWXAPI wxApi;

    /**
     * Copied from the authorization event and read by sendSubscribeData.
     */
    private String openId,templateId,extraData,scene;

    @Override
    public void sendWxSubMsgResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            Logger.d(TAG_LOG,TAG_LOG+",onSuccess-result:"+jsonObject.toString());
            // A reply with success true reports status 1. Any other reply shows its msg and
            // reports 0. A reply that cannot be parsed is caught, and the page gets no status.
            if (jsonObject.optBoolean("success")) {
                ToastUtils.show("发送成功");

                notifySubscribeResult(1);
            } else {
                ToastUtils.show(jsonObject.optString("msg"));

                notifySubscribeResult(0);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 订阅消息，接收微信订阅授权结果并提交
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getWxSubmsg(EventMessages.SubscribeMessageEvent event) {
        // Because the event is sticky, one posted before registration is delivered when the
        // subscriber registers, on the main thread. It is removed after handling so it is not
        // submitted again.
        if (event != null) {
            subscribePending = false;
            openId = event.openId;
            templateId = event.templateId;
            extraData = event.extraData;
            scene = event.scene;
            // sendSubscribeData reads the four fields set just above, so they must be assigned
            // first.
            sendSubscribeData();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * 拉起微信订阅消息授权
     *
     */
    private void requestSubscribeAuth() {
        // The flag is set before the request. If sendReq fails or throws, the next onResume still
        // reports status 2.
        subscribePending = true;
        try {
            //授权订阅消息
            SubscribeMessage.Req req = new SubscribeMessage.Req();
            // Math.random() is in [0, 1), so scene is an integer from 0 to 9999.
            req.scene = (int) (Math.random() * 10000);
            req.templateID = readApp.configBean.thirdParam.wechat.wxAppTemplateId;
            req.reserved =  URLEncoder.encode(StringUtils.randomString(5),"utf-8");
            boolean result = wxApi.sendReq(req);
            Logger.d(TAG_LOG,TAG_LOG+",pullWXAuth-result:"+result);

        } catch (Exception ex) {

        }
    }

    /**
     * 通知H5订阅消息结果 0：发送失败，1：发送成功，2：授权未回调
     * @param status
     */
    private void notifySubscribeResult(int status) {
        // Guests are never notified. The call is posted to the UI thread, and status is passed as
        // a quoted string, so 2 becomes notifyWXSubMsgSended('2').
        if (getAccountInfo() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadOnResume = false;
                    String wxNotifyH5 = "javascript: notifyWXSubMsgSended('" + status + "')";
                    Logger.d(TAG_LOG, TAG_LOG + ",wxNotifyH5:" + wxNotifyH5);
                    webView.loadUrl(wxNotifyH5, ApiEnv.getHeaders(webView.getUrl()));

                }
            });
        }
    }

    private void sendSubscribeData(){
        HashMap map = new HashMap<>();
        // A guest is reported as uid "0".
        String uid = "0";
        Account accountInfo = getAccountInfo();
        if (accountInfo != null) {
            uid = String.valueOf(accountInfo.getUid());
        }
        try {
            map.put("sid",SUBSCRIBE_SID);
            map.put("uid", uid);
            map.put("wxMsgID", String.valueOf(wxEntry.getWxMsgID()));
            map.put("openid", openId);
            map.put("template_id", templateId);
            map.put("scene", scene);
            map.put("wx_appid", readApp.configBean.thirdParam.wechat.appId);
            map.put("wx_appsecret", readApp.configBean.thirdParam.wechat.wxAppSecret);
            map.put("deviceid",RequestParams.getDeviceId());
            // The hash input joins the values without separators. For uid "42" and message id 7,
            // SUBSCRIBE_SID is followed by "427".
            map.put("sign", SignUtils.sign(SUBSCRIBE_SID_SECRET,StringUtils.hash(SUBSCRIBE_SID+uid+String.valueOf(wxEntry.getWxMsgID()))));
        } catch (Exception ex) {
            // An exception here is only logged, and the presenter still receives whatever entries
            // were already added.
            Logger.d(TAG_LOG, TAG_LOG + ex.getMessage());
        }
        presenter.sendWxSubMsg(map);
    }

    /**
     * 注册微信api
     */
    private void registerWxApp() {
        // Called first in initData, so wxApi exists before the page can ask for subscribe
        // authorization.
        this.wxApi = WXAPIFactory.createWXAPI(this, readApp.configBean.thirdParam.wechat.appId, true);
        wxApi.registerApp(readApp.configBean.thirdParam.wechat.appId);
    }


    /**
     * 将当前的会员信息推送至html页面
     */
    private void postUserInfoToHtml() {
        reloadOnResume = false;
        if (ApiCallback.isLogined) {
            WxThirdAuth.getInstance()
                    .authorize(this, null, webView, null, false);
        }
    }
}
