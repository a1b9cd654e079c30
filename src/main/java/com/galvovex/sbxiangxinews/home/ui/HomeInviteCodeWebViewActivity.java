/*
 * Shows a web page inside the app, mostly invite-code and linked-article pages, with a native bar
 * for comments, praise, collecting and sharing. getBundleExtras turns the intent extras into the
 * target URL. initView adds theme query parameters, sets up the WebView and installs a client that
 * catches special URLs: the login check, userShare and off-site links. initData then does the
 * first load. Login and invite results arrive as sticky EventBus events and are passed back to the
 * page by calling its JavaScript functions with the user id and invite code. The WebView callbacks
 * and the native buttons share the load flags, askPlusQid and currentUrl, and onDestroy reports
 * the viewing time and releases the WebView, EventBus and the presenter.
 */
package com.galvovex.sbxiangxinews.home.ui;

import app.webview.ActivityNavigator;
import app.webview.ApiEnv;
import app.webview.EventMessages;
import app.webview.InviteWebViewClient;
import app.webview.MapValueReader;
import app.webview.RequestParams;
import app.webview.ShareAnalytics;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.base.BaseAppCompatActivity;
import com.galvovex.sbxiangxinews.base.BaseWebview;
import com.galvovex.sbxiangxinews.bean.EventResponse;
import com.galvovex.sbxiangxinews.bean.QRCodeBean;
import com.galvovex.sbxiangxinews.comment.ui.CommentActivity;
import com.galvovex.sbxiangxinews.jifenMall.CreditActivity;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.newsdetail.bean.ArticalStatCountBean;
import com.galvovex.sbxiangxinews.util.AskPlusInputHelper;
import com.galvovex.sbxiangxinews.util.ImageUtils;
import com.galvovex.sbxiangxinews.util.NetworkUtils;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.util.UrlUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.MaidianReporter;
import com.galvovex.sbxiangxinews.widget.NewShareAlertDialogRecyclerview;
import com.galvovex.sbxiangxinews.widget.TypefaceTextView;

import com.google.gson.Gson;

import app.data.ArticleOperationApi;
import app.data.ArticleReadRecorder;
import app.data.CollectLocalStore;
import app.data.LoginStateEvent;

import app.comment.CommentActionPresenter;
import app.commentview.CommentActionView;

import login.LoginActivityLauncher;

import core.ApiCallback;
import callback.ResultCallback;

import app.newsdetail.ArticleStatPresenter;
import app.newsdetail.ArticleStatView;

import app.presenter.WxThirdAuth;

import app.scoretask.ScoreTaskBridge;

import click.ClickThrottle;
import toast.ToastUtils;
import tools.DarkModeUtils;
import logging.Logger;

import share.ServerConfig;
import share.ShareHelper;
import app.shareview.ShareView;

import java.util.HashMap;
import org.apache.commons.lang.StringEscapeUtils;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ArticleStatPresenter reports back through getArticleStatCount, and CommentActionPresenter
 * reports back through isCommitCommentSuccess, so this activity acts as the view for both.
 */
public class HomeInviteCodeWebViewActivity extends BaseActivity implements ArticleStatView, CommentActionView, ShareView {

    /**
     * Holds the URL before any device or theme parameters are added. It is one of the two origins
     * that shouldOverrideUrlLoading treats as in-app, and it is logged when sharing.
     */
    private String originalUrl;
    private String newsAbstract;
    private String leftImageUrl;
    private String sharePic;
    private boolean isPraised = false;
    /**
     * Fallback praise count. priseOperator shows praiseCount + 1 when the server returns 0, and
     * getArticleStatCount raises it when a praise is recorded locally.
     */
    private int praiseCount = 0;

    /**
     * onReceivedError sets loadFailed, and onPageFinished then sets pageLoaded only if no error
     * came first. The retry tap on layout_error resets both, so a new load can be judged afresh.
     */
    private boolean pageLoaded = false;
    private boolean loadFailed = false;
    private boolean isMall = false;
    /**
     * "1" shows the top toolbar and hides the bottom bar. Any other value, including null when the
     * extra is missing, does the opposite.
     */
    private String isInviteCode = "0";

    /**
     * When this is 1, initView hides the comment button and the count. checkCloseAllComment can
     * force it to 1 but never back to 0.
     */
    private int discussClosed = 0;
    private int countComment = 0;

    private ArticleStatPresenter articleStatPresenter;
    private String columnName;
    String newsTitle;
    String articleType;
    int newsId;
    public String columnFullName;

    /**
     * Read from the "inviteCode" extra and passed on to the login screen when the page asks for a
     * login. It is not the same as the inviteCode field below.
     */
    public String inviteUserCode;
    /**
     * The code last read from the account. refreshUserCode and refreshInviteStatus turn null or
     * the literal "null" into "" before passing it to the page.
     */
    String inviteCode;

    @BindView(R.id.fl_home_webview_activity)
    FrameLayout flHomeWebviewActivity;

    @BindView(R.id.ll_detail_bottom)
    View llDetailBottom;

    /**
     * Built in initView in code, not from the layout, and added to flHomeWebviewActivity.
     * onDestroy tears it down through onDestroyWebView.
     */
    private BaseWebview webView;
    /**
     * The page that is reloaded after an ask-plus comment succeeds. In ask-plus mode
     * onPageFinished keeps it equal to the last finished URL.
     */
    private String currentUrl = null;
    @BindView(R.id.content_init_progressbar)
    MaterialProgressBar contentInitProgressbar;
    @BindView(R.id.img_btn_comment_publish)
    public ImageButton commontBtn;
    @BindView(R.id.tv_detail_comment_num)
    public TypefaceTextView commentNumTV;

    @BindView(R.id.img_detail_praise)
    public ImageButton praiseBtn;

    @BindView(R.id.img_detail_praise_cancle)
    public ImageButton praiseCancleBtn;

    @BindView(R.id.tv_detail_praise_num)
    public TypefaceTextView praiseNumTV;

    @BindView(R.id.img_btn_detail_collect_cancle)
    public ImageButton collectCancleBtn;

    @BindView(R.id.img_btn_detail_collect)
    public ImageButton collectBtn;

    @BindView(R.id.img_btn_detail_share)
    public ImageButton shareBtn;

    /**
     * "6" collects and "7" cancels the collect for newsId. When the user is not logged in, the
     * login screen opens instead and no request is sent.
     */
    public void collectOperator(boolean isCollect) {
        if(ApiCallback.isLogined){
            if(isCollect){
                this.operateCollect("6");
            }else{
                this.operateCollect("7");
            }
        }else{
            new LoginActivityLauncher(this, this.mContext, null);
        }
    }

    MaidianReporter reporter;
    /**
     * Seconds since the epoch, set in initView. onDestroy subtracts it to get the viewing time.
     */
    long viewStartTime;

    /**
     * The working URL. getBundleExtras builds it, initView adds the theme parameters, and onResume
     * may rebuild it after a login started from the page.
     */
    private String url;

    @BindView(R.id.content_botom)
    LinearLayout content_botom;

    @BindView(R.id.home_service_activity_toobar)
    RelativeLayout home_service_activity_toobar;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_invite_code;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }

    @Override
    protected boolean isHideNavigation() {
        return false;
    }

    @Override
    public boolean canBackFinish() {
        return false;
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    @Override
    protected String ActivityTitle() {
        // columnName is null until getBundleExtras has stored the "columnName" extra.
        return columnName;
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.MyAppThemeDark;
    }

    @Override
    protected int setNormalModeTheme() {
        return R.style.MyAppTheme;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A theme color from the server config replaces the default, and initView later puts it
        // into the page URL.
        if (ReaderApplication.getInstace().configresponse.theme.themeColor != null) {
            themeData.themeColor = ReaderApplication.getInstace().configresponse.theme.themeColor;
        }
        columnName = extras.getString("columnName");
        url = extras.getString("url");
        originalUrl = url;
        isMall = extras.getBoolean("isMall");

        // Created here so the view can be attached and the stats requested in initView.
        articleStatPresenter = new ArticleStatPresenter(this);
        articleStatPresenter.start();

        newsTitle = extras.getString("news_title");

        newsId = extras.getInt("news_id");
        articleType = extras.getString("article_type");
        isAsk = extras.getInt("isAsk");
        isAskPlus = extras.getInt("isAskPlus");

        // A non-empty magic_window_id other than "null" replaces news_id. Integer.parseInt throws
        // if it is not a number.
        String magicWindowId = extras.getString("magic_window_id");
        if(magicWindowId != null && !magicWindowId.equalsIgnoreCase("null") && magicWindowId.length() > 0){
            newsId = Integer.parseInt(magicWindowId);
        }

        // isAsk is tested before isAskPlus, so it wins if both are 1. Both modes replace any
        // passed url with a page built from newsId on the fixed H5 base, with "api/" stripped. For
        // example, newsId 42 gives link_detail?newsid=42_xxtjb. Ask-plus adds &uid=… only when an
        // account is present.
        if(isAsk == 1){
            url = originalUrl = "https://h5.newsapp.example/api/".replace("api/","") + "link_detail?newsid=" + newsId + "_xxtjb";
        }else if(isAskPlus == 1){
            url = originalUrl = "https://h5.newsapp.example/api/".replace("api/","") + "askPlusColumn?newsid=" + newsId + "_" + "xxtjb"
            + (getAccountInfo()!=null?"&uid="+getAccountInfo().getUid():"");
        }else{
            // In normal mode the passed url is kept, and only a null or empty url falls back to
            // the link_detail page for newsId.
            if(originalUrl == null || originalUrl.equals("")){
                url = originalUrl = "https://h5.newsapp.example/api/".replace("api/","") + "link_detail?newsid=" + newsId + "_xxtjb";
            }
        }

        // Vote pages also get the device id and uid from the common request params. The separator
        // depends on whether a query already exists: "a/voteTopicDetail" becomes
        // "a/voteTopicDetail?xky_deviceid=…&uid=…", and "…?id=3" gets "&xky_deviceid=…".
        if(url != null && url.contains("voteTopicDetail")){
            HashMap<String,String> params = RequestParams.getCommonParams();
            if(url.contains("?")){
                url+="&xky_deviceid=" + params.get("deviceID")+"&uid="+params.get("uid");
            }else{
                url+="?xky_deviceid=" + params.get("deviceID")+"&uid="+params.get("uid");
            }
        }

        newsAbstract = extras.getString("news_abstract");
        leftImageUrl = extras.getString("leftImageUrl");
        sharePic = extras.getString("share_pic", "");
        isInviteCode = extras.getString("isInviteCode");

        discussClosed = extras.getInt("discussClosed");
        countComment = extras.getInt("countComment");
        praiseCount = extras.getInt("countPraise");
        columnFullName = extras.getString("columnFullName");
        // Decides whether every exit path calls fromGetuiFinish() instead of finish().
        fromGetui = extras.getBoolean("isFromGeTui", false);

        inviteUserCode = extras.getString("inviteCode");
    }

    @Override
    public void onNetDisConnect() {

    }

    @Override
    public void onNetConnected(NetworkUtils.NetType netType) {

    }

    @Override
    protected void initView() {
        if(checkCloseAllComment()){
            discussClosed = 1;
        }
        // Seconds, to match the end time computed in onDestroy.
        viewStartTime = System.currentTimeMillis() / 1000;
        readApp.isOpenWebView = true;
        articleStatPresenter.attachView(this);
        // The result comes back asynchronously through getArticleStatCount, which fills in the
        // comment, praise and collect state.
        articleStatPresenter.loadArticleStat(String.valueOf(newsId));

        // When the configured toolbar background is white, the title uses dialogColor so it stays
        // readable against it.
        if(Color.parseColor(ReaderApplication.getInstace().configBean.TopOldSetting.toolbar_bg) == getResources().getColor(R.color.white)) {
            TextView tv_home_title = (TextView)findViewById(R.id.tv_home_title);
            tv_home_title.setTextColor(dialogColor);
        }

        // themeColor must hold a leading character such as '#', which substring(1) drops. For
        // example, with "#FF0000", gray 0 and dark mode on, "p?a=1" becomes
        // "p?a=1&themeColor=FF0000&themeGray=0&themeDark=1". A null themeColor would throw here.
        if (url.contains("?")) {
            url+="&themeColor="+themeData.themeColor.substring(1, themeData.themeColor.length())+"&themeGray=" + themeData.themeGray + "&themeDark=" + ((readApp.isDarkMode)?1:0);
        }else {
            url+="?themeColor="+themeData.themeColor.substring(1, themeData.themeColor.length())+"&themeGray=" + themeData.themeGray + "&themeDark=" + ((readApp.isDarkMode)?1:0);
        }
        // Starts as the full themed URL, so a comment refresh before any page finishes reloads
        // this.
        currentUrl = url;
        Logger.d("HomeInviteCodeWebViewActivity ",""+originalUrl);
        Logger.d("HomeInviteCodeWebViewActivity ","m_url:"+url);

        if(DarkModeUtils.isMixedContentAllowed()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        setStatusBar();

        // Invite-code pages use the top toolbar with its own back button. Other pages use the
        // bottom action bar instead.
        if("1".equalsIgnoreCase(isInviteCode)){
            content_botom.setVisibility(View.GONE);
            home_service_activity_toobar.setVisibility(View.VISIBLE);
        }else{
            content_botom.setVisibility(View.VISIBLE);
            home_service_activity_toobar.setVisibility(View.GONE);
        }

        //设置是否可以评论
        if(discussClosed == 1) {
            // INVISIBLE, not GONE, keeps the space so the praise, collect and share buttons do not
            // shift.
            commontBtn.setVisibility(View.INVISIBLE);
            commentNumTV.setVisibility(View.INVISIBLE);
        }else {
            commontBtn.setVisibility(View.VISIBLE);
            // The count is shown only when the config value is exactly "1".
            if("1".equals(readApp.configBean.DetailsSetting.isShowDiscussCount)){
                commentNumTV.setVisibility(View.VISIBLE);
            }else{
                commentNumTV.setVisibility(View.GONE);
            }
        }

        // The top-right close icon, tinted to iconColor. Its tap is handled under img_right_submit
        // in onClick and leaves the activity at once, whatever the web history.
        imgRightSubmit.setVisibility(View.VISIBLE);
        imgRightSubmit.setImageDrawable(
                ImageUtils.tintList(getResources().getDrawable(R.drawable.icon_close), ColorStateList.valueOf(iconColor)));

        // Three bottom-bar modes: ask and normal use llDetailBottom, and ask-plus uses its own
        // layout. The null checks allow layouts that lack one of the views.
        if (isAsk == 1) {
            if (llDetailBottom != null) {
                llDetailBottom.setVisibility(View.VISIBLE);
            }
            if (layoutAskPlusDetailBottom != null) {
                layoutAskPlusDetailBottom.setVisibility(View.GONE);
            }
        } else if(isAskPlus == 1) {
            if (llDetailBottom != null) {
                llDetailBottom.setVisibility(View.GONE);
            }
            if (layoutAskPlusDetailBottom != null) {
                layoutAskPlusDetailBottom.setVisibility(View.VISIBLE);
            }
            if(editAskPlusDetailComment != null) {
                editAskPlusDetailComment.setVisibility(View.INVISIBLE);
            }
            // Created only in ask-plus mode. submitAskPlusComment depends on it, and its button
            // can only become visible in that mode.
            commitCommentPresenterIml = new CommentActionPresenter(this, this);
            imgAskPlusDetailCommitComment.setVisibility(View.GONE);
            imgAskPlusDetailShare.setVisibility(View.VISIBLE);
            // Also created only in ask-plus mode, and cleared before each comment is submitted.
            askPlusInputHelper = AskPlusInputHelper.create(editAskPlusDetailComment);
        } else {
            if (llDetailBottom != null) {
                llDetailBottom.setVisibility(View.VISIBLE);
            }
            if (layoutAskPlusDetailBottom != null) {
                layoutAskPlusDetailBottom.setVisibility(View.GONE);
            }
        }

        //注册邀请码信息
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registering delivers any pending sticky invite or login events to the @Subscribe
            // methods below straight away. The isRegistered guard stops EventBus from throwing on
            // a second registration.
            EventBus.getDefault().register(this);
        }

        //添加web显示操作
        webView = new BaseWebview(mContext);
        // This compatibility mode is replaced by setMixedContentMode(0) further down whenever
        // DarkModeUtils.isMixedContentAllowed() is true, because the later call wins.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        if(DarkModeUtils.canDebugWebContents()) {
            ApplicationInfo appInfo = new ApplicationInfo(getApplicationInfo());
            appInfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE;
            if (0 != appInfo.flags) {
                WebView.setWebContentsDebuggingEnabled(false);
            }
        }

        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        if(DarkModeUtils.isMixedContentAllowed()) {
            webView.getSettings().setMixedContentMode(0);
        }
        webView.getSettings().setSavePassword(false);
        // Removes interface names that some platform WebView versions register by default. The
        // score-task bridge is then added under the name myScoreTask.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");
        // Page scripts reach ScoreTaskBridge as window.myScoreTask.
        webView.addJavascriptInterface(new ScoreTaskBridge(this, null), "myScoreTask");

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // The settings below are set on the same WebSettings object that getSettings() returns
        // above.
        WebSettings webSettings = webView.getSettings();
        //支持通过js打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置允许webviews加载资源文件
        webSettings.setAllowFileAccess(true);
        //设置允许webviews加载Content
        webSettings.setAllowContentAccess(true);
        //设置不允许通过schema:...file 的形式读取系统文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        //设置不允许file URL跨域访问
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        //提高渲染的优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //离线存储
        webView.getSettings().setDatabaseEnabled(true);
        getFilesDir().getAbsolutePath();
        webSettings.setDomStorageEnabled(true);
        webView.setScrollbarFadingEnabled(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);

        webSettings.setSaveFormData(true);

        webSettings.setUserAgentString(webSettings.getUserAgentString()   +   " xkyApp");

        webSettings.setUserAgentString(ApiEnv.getUserAgent());

        // In dark mode the WebView background matches item_bg_color_dark, so no white shows before
        // the page paints.
        if(readApp.isDarkMode){
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);

            webView.setBackgroundColor(getResources().getColor(R.color.item_bg_color_dark));
        }

        // When the page starts a QR scan, the scanned data and method go to requestScanQrUrls. A
        // non-empty result list opens a choice dialog, and the chosen entry is opened as a URL in
        // a new web page without sharing. An empty list or a failure only logs.
        webView.setReturnScanQrCodeData(new BaseWebview.ScanQrListener() {
            @Override
            public void onScanQr(String data, String method) {
                requestScanQrUrls("xxtjb", data, method, new ResultCallback<String>() {
                    @Override
                    public void onFail(String jsonStr) {
                        Logger.d("qrcode","onFail："+jsonStr);
                    }

                    @Override
                    public void onSuccess(String jsonStr) {
                        List<QRCodeBean.ListBean> list = parseScanQrList(jsonStr);
                        if (list != null && list.size() > 0) {
                            showScanDialog(mContext, list,new ScanResultListener() {
                                @Override
                                public void onResult(String selectId) {
                                    Logger.d("qrcode","ScanQrResult data:"+selectId);
                                    if (!StringUtils.isEmpty(selectId)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", selectId);
                                        bundle.putString("title", "");
                                        bundle.putBoolean("isShowShare", false);
                                        ActivityNavigator.openWebPage(mContext, bundle);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        });

        // The client gets the share image (sharePic, or leftImageUrl when sharePic is empty), the
        // news id as a string and the column name. It also gets this activity, used as the share
        // view.
        InviteWebViewClient inviteClient;
        webView.setWebViewClient(inviteClient = new InviteWebViewClient(
                StringUtils.isEmpty(sharePic)? leftImageUrl:sharePic,
                null, "", "" + newsId, "0", columnFullName,
                ReaderApplication.getInstace().getApplicationContext(), this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("onPageFinished11111111111",url);
                // In ask-plus mode, history to go back to means the user has opened a question
                // page, so the comment box and send button appear. At the root column page the
                // share button shows instead, and askPlusQid is reset.
                if (isAskPlus == 1) {
                    if (webView.canGoBack()) {
                        editAskPlusDetailComment.setVisibility(View.VISIBLE);
                        imgAskPlusDetailCommitComment.setVisibility(View.VISIBLE);
                        imgAskPlusDetailShare.setVisibility(View.GONE);
                        if (!StringUtils.isEmpty(url) && url.contains("askPlusColumnInfo?")) {
                            // Takes everything after the first "qid=".
                            // ".../askPlusColumnInfo?qid=37" gives 37, but "qid=37&x=1" fails to
                            // parse and becomes 0. With no "qid=", indexOf gives -1 and the
                            // substring starts at index 3.
                            String tempQid = url.substring(url.indexOf("qid=") + 4, url.length());

                            if(!StringUtils.isEmpty(tempQid)){
                                try {
                                    askPlusQid = Integer.valueOf(tempQid);
                                }catch (Exception e){
                                    askPlusQid = 0;
                                }
                            }
                        } else {
                            // A qid of 0 makes submitAskPlusComment refuse to send and show
                            // askplus_error.
                            askPlusQid = 0;
                        }
                    } else {
                        askPlusQid = 0;
                        editAskPlusDetailComment.setVisibility(View.INVISIBLE);
                        imgAskPlusDetailCommitComment.setVisibility(View.GONE);
                        imgAskPlusDetailShare.setVisibility(View.VISIBLE);
                    }
                    // Tracks the question page so that isCommitCommentSuccess reloads the page the
                    // comment was made on.
                    currentUrl = url;
                    Logger.error(BaseAppCompatActivity.TAG_LOG, BaseAppCompatActivity.TAG_LOG + "-qid:" +askPlusQid);
                }
                // pageLoaded is latched true by the first load that finishes without an error. It
                // stays true on later loads until a retry resets it, so a later error does not
                // bring the error layout back.
                if (!pageLoaded && !loadFailed) {
                    pageLoaded = true;
                }
                if (pageLoaded) {
                    showError(false);
                } else {
                    showError(true);
                }
            }


            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Gray mode tints the spinner grey. Otherwise Color.parseColor needs themeColor in
                // a form such as "#RRGGBB".
                if(themeData.themeGray == 1){
                    contentInitProgressbar.setSupportIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.one_key_grey)));
                }else {
                    contentInitProgressbar.setSupportIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(themeData.themeColor)));
                }
                contentInitProgressbar.setVisibility(View.VISIBLE);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Only records the failure. The error layout is decided when onPageFinished runs
                // afterwards.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.error(BaseAppCompatActivity.TAG_LOG, "-onReceivedError-");
                loadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view,url);
                Logger.d("shouldOverrideUrlLoading11111111111",url);
                // Lower-cased, so a "checkUserLogin:" style URL from the page matches. A logged-in
                // user gets their codes pushed to the page at once.
                if (url.toLowerCase().startsWith("checkuserlogin")) {
                    //登陆
                    if(ApiCallback.isLogined && getAccountInfo() != null) {
                        refreshUserCode();
                        return true;
                    }

                    // Tells onResume to rebuild the invite URL once the login screen returns.
                    returnFromLogin = true;
                    Bundle bundle = new Bundle();

                    //注册获取邀请码：
                    if(inviteUserCode!=null && !inviteUserCode.equals("")){
                        bundle.putString("inviteCode", inviteUserCode);
                    }

                    bundle.putBoolean("isdetail", true);

                    new LoginActivityLauncher(HomeInviteCodeWebViewActivity.this, mContext, bundle);
                    ToastUtils.show(mContext.getResources().getString(R.string.please_login));

                }else if(url.contains("userShare")){


                    // The page passes type, code and imgUrl as query parameters. The code is saved
                    // into the stored account as JSON, so later calls to getAccountInfo() see it.
                    HashMap<String ,String > urlParams = StringUtils.parseUrlParams(url);
                    String shareType = MapValueReader.getString(urlParams,"type");
                    String inviteCode = MapValueReader.getString(urlParams,"code");
                    String inviteImgUrl = MapValueReader.getString(urlParams,"imgUrl");

                    // 获取用户信息，更新邀请码。
                    Account userInfo = getAccountInfo();
                    if(userInfo != null){
                        userInfo.inviteCode = inviteCode;
                        String userJsonStr = new Gson().toJson(userInfo);
                        updateAccountInfo(userJsonStr);
                    }
                    Logger.d("contains-inviteImgUrl",inviteImgUrl);

                    Logger.d("contains",url+shareType);
                    // An empty type, a missing type or the text "null" only saves the code.
                    // Nothing is shared, but the URL is still used up.
                    if(shareType  == null || "".equals(shareType) || shareType.equalsIgnoreCase("null")) {

                    }else{
                        String shareDesc =  ReaderApplication.getInstace().getResources().getString(R.string.share_code_desc);
                        shareDesc = "邀请码为【"+inviteCode+"】，与好友一起下载应用，共享积分赢大礼。";
                        String shareTitle = "【掌上新闻】邀请你一起加入哦，邀请码为【"+inviteCode+"】";

                        // Points to the invite share page on the configured server, with code as a
                        // query value. For example, code AB12 gives
                        // …/invitecode_share?code=AB12&sid=xxtjb&sc=xxtjb&app=1.
                        String shareURL = ServerConfig.getInstance().getBaseUrl()+"/invitecode_share?code="+inviteCode+"&sid=xxtjb&sc=xxtjb&app=1";

                        ShareHelper shareHelper = ShareHelper.getInstance(mContext);
                        // The share info is set on a shared ShareHelper instance before
                        // shareContent uses it.
                        shareHelper.setShareInfo(shareTitle, "" + newsId, "0", "3");
                        shareHelper.setCallbackInfo(true,"");
                        // Type 1 shares to WeChat Moments, 2 to WeChat, 3 to Sina Weibo, 4 to
                        // QZone, 5 to QQ, 6 to email and 7 to SMS. Type 8 copies the link, and any
                        // other value does nothing.
                        switch (shareType){
                            case "1":
                                shareHelper.shareContent(shareDesc, shareTitle,
                                        "", inviteImgUrl,
                                        shareURL, new WechatMoments(), "" + newsId, null);
                                break;
                            case "2":
                                shareHelper.shareContent(shareDesc, shareTitle,
                                        "", inviteImgUrl,shareURL, new Wechat(), "" + newsId, null);
                                break;
                            case "3":
                                shareHelper.shareContent(shareDesc, shareTitle,
                                        "", inviteImgUrl, shareURL, new SinaWeibo(), "" + newsId, null);
                                break;
                            case "4":
                                shareHelper.shareContent(shareDesc, shareTitle,
                                        "", inviteImgUrl, shareURL, new QZone(), "" + newsId, null);
                                break;
                            case "5":
                                shareHelper.shareContent(shareDesc, shareTitle,
                                        "", inviteImgUrl, shareURL, new QQ(), "" + newsId, null);
                                break;
                            case "6":
                                shareHelper.shareContent(shareDesc, shareTitle,
                                        "", inviteImgUrl, shareURL, new Email(), "" + newsId, null);
                                break;
                            case "7":
                                shareHelper.shareContent(shareDesc, shareTitle,
                                        "", inviteImgUrl, shareURL, new ShortMessage(), "" + newsId, null);
                                break;
                            case "8":

                                // Copies the share URL as plain text and shows a toast in place of
                                // opening a platform.
                                ClipboardManager clipboard =   (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setPrimaryClip(ClipData.newPlainText("掌上新闻",shareURL));
                                ToastUtils.show(ReaderApplication.getInstace().getResources().getString(R.string.share_title_already_copy));
                                break;
                        }
                    }
                    return  true;
                }else if (url.toLowerCase().startsWith("http") && !UrlUtils.isSameOrigin(url, originalUrl)
                        && !UrlUtils.isSameOrigin(url, ServerConfig.getInstance().getBaseUrl())) {
                    //站外链接交给浏览器打开，不带应用的请求头和积分接口
                    try {
                        // A URL counts as off-site only if it matches neither originalUrl nor the
                        // configured server base. If no app can handle the intent, the exception
                        // is printed and the URL is still used up.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }else {

                    // Same-origin pages and URLs that do not start with "http" are loaded here.
                    // The headers come from ApiEnv for the URL now shown.
                    webView.loadUrl(url, ApiEnv.getHeaders(webView.getUrl()));
                    return true;
                }
                // Reached only from the login-check branch when the user is not logged in, after
                // the login screen has been opened.
                return true;
            }
        });
        // Shows or hides the load spinner by progress and sets the activity title from the page
        // title.
        webView.setWebChromeClient(new ProgressTitleChromeClient());
        flHomeWebviewActivity.addView(webView);

        // The top toolbar's back arrow goes back through the web history first and leaves only at
        // the first page.
        ImageView iv_back = (ImageView) findViewById(R.id.img_home_back);
        iv_back.setImageDrawable(
                ImageUtils.tint(getResources().getDrawable(R.drawable.new_title_imagebtn_back), iconColor));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (fromGetui) {
                        fromGetuiFinish();
                    } else {
                        finish();
                    }

                }
            }
        });

        // The count labels and the tinted button images below all use dialogColor, so they match
        // the bar.
        commentNumTV.setTextColor(dialogColor);
        praiseNumTV.setTextColor(dialogColor);

        // ImageUtils.buildSelector gets the original drawable first and the dialogColor-tinted
        // copy for its other three arguments.
        Bitmap commentDrawable = ImageUtils.tintBitmap(ImageUtils.toBitmap(getResources().getDrawable(R.drawable.ic_img_detail_bottom_comment_see_nomal)), dialogColor);
        BitmapDrawable commentBitmapDrawable = new BitmapDrawable(commentDrawable);
        commontBtn.setBackgroundDrawable(ImageUtils.buildSelector(mContext,
                getResources().getDrawable(R.drawable.ic_img_detail_bottom_comment_see_nomal), commentBitmapDrawable, commentBitmapDrawable, commentBitmapDrawable));

        Bitmap shareDrawable = ImageUtils.tintBitmap(ImageUtils.toBitmap(getResources().getDrawable(R.drawable.ic_img_detail_bottom_share_nomal)), dialogColor);
        BitmapDrawable shareBitmapDrawable = new BitmapDrawable(shareDrawable);
        shareBtn.setBackgroundDrawable(ImageUtils.buildSelector(mContext,
                getResources().getDrawable(R.drawable.ic_img_detail_bottom_share_nomal), shareBitmapDrawable, shareBitmapDrawable, shareBitmapDrawable));
    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Also called by the retry tap. A comment count of 0 or less leaves the label alone, and
     * getArticleStatCount overwrites it later.
     */
    @Override
    protected void initData() {
        if (countComment > 0) {
            commentNumTV.setText("" + countComment);
        }

        // On the first call webView.getUrl() is still null, so the headers are built for no
        // current page.
        webView.loadUrl(url, ApiEnv.getHeaders(webView.getUrl()));
    }

    @OnClick({R.id.layout_error, R.id.img_btn_comment_publish, R.id.img_btn_commont_viewer,
            R.id.lldetail_back,R.id.img_btn_detail_collect,R.id.img_btn_detail_collect_cancle,
            R.id.img_detail_praise,R.id.img_detail_praise_cancle,
            R.id.img_btn_detail_share, R.id.img_askplus_detail_back,
            R.id.img_askplus_detail_share,R.id.img_askplus_detail_commit_comment,
            R.id.img_right_submit})
    public void onClick(final View v) {
        // ClickThrottle.isFastClick() drops rapid repeat taps. The ask-plus send button and the
        // close icon are not throttled.
        switch (v.getId()) {
            case R.id.layout_error: //loading失败
                if(ClickThrottle.isFastClick()) return;
                // Clearing both flags lets onPageFinished judge the retried load afresh. The error
                // layout is hidden at once, before the load finishes.
                loadFailed = false;
                pageLoaded = false;
                initData();
                showError(false);
                break;
            case R.id.img_btn_comment_publish:
                if(ClickThrottle.isFastClick()) return;
                gotoCommentActivity(true);
                break;
            case R.id.img_btn_commont_viewer:
                if(ClickThrottle.isFastClick()) return;
                gotoCommentActivity(false);
                break;
            case R.id.lldetail_back://toolbar返回
                if(ClickThrottle.isFastClick()) return;
                // Web history comes first, and the activity closes only when there is no history
                // left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else if (!webView.canGoBack()) {
                    if (fromGetui) {
                        fromGetuiFinish();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.img_btn_detail_collect:
                if(ClickThrottle.isFastClick()) return;
                collectOperator(true);
                break;
            case R.id.img_btn_detail_collect_cancle:
                if(ClickThrottle.isFastClick()) return;
                collectOperator(false);
                break;
            case R.id.img_detail_praise:
                if(ClickThrottle.isFastClick()) return;
                // A tap on the not-yet-praised button sends a praise only while isPraised is
                // false. The cancel button calls priseOperator(false), which only shows the
                // already-praised toast.
                if (!isPraised) {
                    priseOperator(true);
                }
                break;
            case R.id.img_detail_praise_cancle:
                if(ClickThrottle.isFastClick()) return;
                priseOperator(false);
                break;
            case R.id.img_btn_detail_share:
                if(ClickThrottle.isFastClick()) return;
                shareShow();
                break;

            case R.id.img_askplus_detail_back:
                if(ClickThrottle.isFastClick()) return;
                if (fromGetui) {
                    fromGetuiFinish();
                } else {
                    finish();
                }
                break;

            case R.id.img_askplus_detail_share:
                if(ClickThrottle.isFastClick()) return;
                shareShowAskPlus();
                break;

            case R.id.img_askplus_detail_commit_comment:
                submitAskPlusComment();
                break;

            case R.id.img_right_submit:
                if (fromGetui) {
                    fromGetuiFinish();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Passes the invite result to the page, then removes the sticky event so that later
     * registrations do not receive it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void RedirectEvent(EventMessages.InviteStatusMessage message) {
        refreshInviteStatus(message.success,message.code);
        //移除
        EventBus.getDefault().removeStickyEvent(message);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void LoginSuccess(EventMessages.LoginMessage message) {
        // Reads the now-logged-in account and gives its id and code to the page, then drops the
        // sticky event.
        refreshUserCode();
        EventBus.getDefault().removeStickyEvent(message);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void RedirectEvent(EventMessages.RedirectMessage message) {
        refreshUserCode();
        EventBus.getDefault().removeStickyEvent(message);
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void getData(LoginStateEvent event) {
        if (event != null && event.isLogin) {
            refreshUserCode();
        } else if (getAccountInfo() != null && getAccountInfo().getuType() > 0 && StringUtils.isEmpty(getAccountInfo().getMobile()) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBingPhone", true);
            bundle.putBoolean("isChangePhone", false);
            new LoginActivityLauncher(this, mContext, bundle, true);
        }
    }

    /**
     * Expects getAccountInfo() to return an account, because its fields are read without a null
     * check. It also sets userID from getUid() on that account object.
     */
    private void refreshUserCode() {
        Account accounInfo = this.getAccountInfo();
        accounInfo.userID = ""+accounInfo.getUid();

        Logger.d("loadHtmlActiveAlertDialog", "loadHtmlActiveAlertDialog : "+accounInfo);
        Logger.d("newsdetail loadHtmlActiveAlertDialog:",""+accounInfo.toString());
        final int userId = accounInfo.getUid();
        this.inviteCode = accounInfo.inviteCode;
        // The page always gets a string, never "null".
        if(this.inviteCode == null || "null".equalsIgnoreCase(this.inviteCode)){
            this.inviteCode = "";
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("newsdetail runOnUiThread:",""+inviteCode+" : "+userId);
                // Calls the page function userCodeFromClient(userId, code). escapeJavaScript
                // escapes quotes and backslashes. '%' becomes "%25" because WebView
                // percent-decodes a javascript: URL before running it, so "50%" arrives in the
                // page as "50%".
                webView.loadUrl("javascript: userCodeFromClient('"+userId+"','"+StringEscapeUtils.escapeJavaScript(inviteCode).replace("%", "%25")+"')", ApiEnv.getHeaders(webView.getUrl()));
            }
        });

        //重新认证下用户
        WxThirdAuth.getInstance().authorize(this, webView, null, null, false);
    }

    /**
     * On success the page's inviteSuccess gets a fixed message and the code, and on failure it is
     * called with no arguments. The same userCodeFromClient call follows, and both are posted to
     * the UI thread in that order.
     */
    private void refreshInviteStatus(boolean inviteState,String code) {
        Account accounInfo = this.getAccountInfo();
        accounInfo.userID = ""+accounInfo.getUid();

        Logger.d("loadHtmlActiveAlertDialog", "loadHtmlActiveAlertDialog : "+accounInfo);
        Logger.d("newsdetail loadHtmlActiveAlertDialog:",""+accounInfo.toString());
        final int userId = accounInfo.getUid();
        this.inviteCode = accounInfo.inviteCode;
        if(this.inviteCode == null || "null".equalsIgnoreCase(this.inviteCode)){
            this.inviteCode = "";
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("newsdetail loadHtmlRegistActiveAlertDialog",""+inviteState);
                if(inviteState == true){
                    webView.loadUrl("javascript: inviteSuccess('\"邀请码激活成功 \"','"+code+"')", ApiEnv.getHeaders(webView.getUrl()));
                }else{
                    webView.loadUrl("javascript: inviteSuccess()", ApiEnv.getHeaders(webView.getUrl()));
                }
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("newsdetail runOnUiThread:",""+inviteCode+" : "+userId);
                webView.loadUrl("javascript: userCodeFromClient('"+userId+"','"+StringEscapeUtils.escapeJavaScript(inviteCode).replace("%", "%25")+"')", ApiEnv.getHeaders(webView.getUrl()));
            }
        });

        //重新认证下用户
        WxThirdAuth.getInstance().authorize(this, webView, null, null, false);
    }


    @Override
    public void showError(String error) {
    }

    @BindView(R.id.layout_error)
    LinearLayout layoutError;

    @BindView(R.id.iv_error)
    ImageView errorIv;

    /**
     * Swaps the error layout and the web container, so exactly one is visible. In gray theme mode
     * the error icon is fully desaturated, with saturation 0.
     */
    public void showError(boolean isShow) {
        if (isShow) {
            layoutError.setVisibility(View.VISIBLE);
            if(themeData.themeGray == 1){
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
                errorIv.setColorFilter(colorMatrixColorFilter);
            }
            flHomeWebviewActivity.setVisibility(View.GONE);
        } else {
            layoutError.setVisibility(View.GONE);
            flHomeWebviewActivity.setVisibility(View.VISIBLE);
        }
    }

    private boolean fromGetui;

    /**
     * When the force flag is on, the viewing time is reported in whole seconds. For example, a
     * start of 1000 and an end of 1065 give a news_view_duration of 65.
     */
    @Override
    protected void onDestroy() {
        readApp.isOpenWebView = false;

        if(ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce){
            if(reporter == null){
               reporter = new MaidianReporter();
            }
            long viewEndTime = System.currentTimeMillis() / 1000;
            long duration = viewEndTime - viewStartTime;
            reporter.report("news_page_view","{\"news_id\":\""+newsId+"\",\"news_view_start\":\""+viewStartTime+"\",\"news_view_duration_end\":\""+viewEndTime+"\",\"news_view_duration\":\""+duration+"\"}");
        }
        // The WebView is taken down before super.onDestroy(). Analytics, EventBus and the
        // presenter are released after it.
        onDestroyWebView(flHomeWebviewActivity, webView);
        super.onDestroy();

        commitDataBackAnalysis(columnFullName, ""+newsId);

        //注销粘性，邀请码信息
        EventBus.getDefault().unregister(this);

        if (articleStatPresenter != null){
            articleStatPresenter.release();
        }
    }

    /**
     * Back with web history only navigates back. With no history it calls fromGetuiFinish() when
     * fromGetui is set, and finish() otherwise.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
        } else if (fromGetui && keyCode == KeyEvent.KEYCODE_BACK) {
            fromGetuiFinish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a login that the page asked for, the page is rebuilt as the invite page from the
        // account's code and invite count. The app-wide origin invite code is then added as
        // inviteCode.
        if(returnFromLogin && ApiCallback.isLogined && getAccountInfo() != null) {
            Account account = getAccountInfo();
            String userCode = account.inviteCode;
            int inviteNum = account.getInviteNum();
            // inviteOriginCode is saved from readApp.inviteCode only while it is blank, so later
            // values of readApp.inviteCode do not change the parameter.
            if (StringUtils.isBlank(readApp.inviteOriginCode)){
                readApp.inviteOriginCode = readApp.inviteCode;
            }
            url = RequestParams.buildInviteUrl(userCode,inviteNum);
            url += "&inviteCode="+readApp.inviteOriginCode;
            currentUrl = url;
            webView.loadUrl(url, ApiEnv.getHeaders(webView.getUrl()));
        }else{
            if (webView != null) {
                // Without that login path, the page's InitGetData() is called so it refreshes its
                // own data on every resume.
                webView.loadUrl("javascript:InitGetData()");
            }
        }
        // The WebView and its timers resume after the reload, with JavaScript timers restarted for
        // the whole process.
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * Shares the link_detail page for newsId, not the page now shown. A missing title or the text
     * "null" falls back to the WebView's page title, and the dialog opens only when both the title
     * and the link are non-empty.
     */
    public void shareShow() {
        Logger.d("LinkAdnAdvShareShow",newsTitle+originalUrl);
        String shareUrl = getShareLinkUrl();
        if(newsTitle == null || "".equals(newsTitle) || newsTitle.equalsIgnoreCase("null")) {
            newsTitle = webView.getTitle();
        }
        if (!StringUtils.isEmpty(newsTitle)
                && !StringUtils.isEmpty(shareUrl)) {

            NewShareAlertDialogRecyclerview shareAlertDialog = new NewShareAlertDialogRecyclerview(mContext, newsTitle, -1,
                    columnFullName, newsAbstract, "0", "-1", StringUtils.isEmpty(sharePic)? leftImageUrl:sharePic,
                    shareUrl, "" + newsId, "" + newsId,
                    null,null);
            shareAlertDialog.setActivity(this,false,12);
            shareAlertDialog.setShareType("4");
            shareAlertDialog.initDialog();
            shareAlertDialog.show();
        }
    }

    /**
     * Shares the ask-plus column page for newsId. Unlike shareShow there is no title fallback, so
     * an empty newsTitle means no dialog.
     */
    public void shareShowAskPlus() {
        Logger.d("LinkAdnAdvShareShow",newsTitle+originalUrl);
        String shareUrl = ServerConfig.getInstance().getBaseUrl() + "/askPlusColumn?newsid=" + newsId
                + "_xxtjb";
        if (!StringUtils.isEmpty(newsTitle)
                && !StringUtils.isEmpty(shareUrl)) {
            NewShareAlertDialogRecyclerview shareAlertDialog = new NewShareAlertDialogRecyclerview(mContext, newsTitle, -1,
                    columnFullName, newsAbstract, "0", "-1", StringUtils.isEmpty(sharePic)? leftImageUrl:sharePic,
                    shareUrl, "" + newsId, "" + newsId,
                    null,null);
            shareAlertDialog.setActivity(this,false,12);
            shareAlertDialog.setShareType("4");
            shareAlertDialog.initDialog();
            shareAlertDialog.show();
        }
    }

    /**
     * Runs inside the activity and uses its theme data and progress bar.
     */
    private class ProgressTitleChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int progress) {
            if(themeData.themeGray == 1){
                contentInitProgressbar.setSupportIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.one_key_grey)));
            }else if(themeData.themeGray == 0 ){
                contentInitProgressbar.setSupportIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(themeData.themeColor)));
            }

            // At 100 the spinner hides, and in gray mode the page is grayed through
            // js2JavaDocumentOneKeyGray.
            if (progress == 100) {
                contentInitProgressbar.setVisibility(View.GONE);
                if(themeData.themeGray == 1){
                    (HomeInviteCodeWebViewActivity.this).js2JavaDocumentOneKeyGray(view);
                }
            } else {
                contentInitProgressbar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Blank titles and titles containing "http" are ignored, so a URL-like title does not
            // replace the toolbar text.
            if (StringUtils.isBlank(title) || title.contains("http")) {
                return;
            }
            HomeInviteCodeWebViewActivity.this.setTitle(title);
        }
    }

    /**
     * Allowed when logged in, or when the config permits comments while logged out. An account
     * with uType above 0 and no mobile must first bind a phone when the config requires it. If
     * articleType is not a number, it is left out of the extras.
     */
    public void gotoCommentActivity(boolean isInput) {
        Intent intent = new Intent();
        if (ApiCallback.isLogined || readApp.configBean.DetailsSetting.isOpenNotLoggedInCommitComment) {
            if(getAccountInfo() != null && getAccountInfo().getuType() > 0 && StringUtils.isEmpty(getAccountInfo().getMobile()) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBingPhone", true);
                bundle.putBoolean("isChangePhone", false);
                new LoginActivityLauncher(this, mContext, bundle, true);
            } else {
                intent.setClass(mContext, CommentActivity.class);
                Bundle bundle = new Bundle();
                String shareUrl = getShareLinkUrl();
                bundle.putString("shareUrl", shareUrl);

                bundle.putBoolean("isInput", isInput);
                bundle.putInt("newsid", newsId);
                bundle.putString("topic", newsTitle);
                bundle.putInt("sourceType", 0);
                try {
                    bundle.putInt("articleType", Integer.parseInt(articleType));
                } catch (Exception e) {

                }
                intent.putExtras(bundle);
                startActivity(intent);

            }

        } else {
            ToastUtils.show(mContext.getResources().getString(R.string.please_login));
            new LoginActivityLauncher(this, mContext, null);
        }

    }

    /**
     * The server stats fill the labels and buttons. A praise recorded locally for this id forces
     * the praised state and adds one to praiseCount. A logged-out user's collect state comes from
     * the local store.
     */
    @Override
    public void getArticleStatCount(ArticalStatCountBean articleStat) {
        if(articleStat != null) {
            commentNumTV.setText(String.valueOf(articleStat.getCountDiscuss()));

            praiseNumTV.setText(String.valueOf(articleStat.getCountPraise()));
            isPraised = articleStat.getIsPraise() == 1;
            showCollectBtn(articleStat.getIsCollect() == 1);

            if(ArticleReadRecorder.getInstance().isPraised(""+newsId)){
                isPraised = true;
                if(praiseCount == 0)
                    praiseCount ++;
                else
                    praiseCount ++;
            }
            // This runs after the local-record check, so a locally recorded praise wins over the
            // server's isPraise.
            showPriseBtn(isPraised);

            if (!ApiCallback.isLogined) {
                showCollectBtn(CollectLocalStore.getInstance().isCollected(""+newsId));
            }
        }
    }

    /**
     * The praised and not-praised buttons swap visibility, and the praised image is retinted with
     * dialogColor on each call.
     */
    public void showPriseBtn(boolean isPraised) {
        praiseBtn.setVisibility(isPraised ? View.GONE : View.VISIBLE);
        praiseCancleBtn.setVisibility(isPraised ? View.VISIBLE : View.GONE);
        Bitmap priseDrawable = ImageUtils.tintBitmap(ImageUtils.toBitmap(getResources().getDrawable(R.drawable.ic_img_detail_bottom_dianzan_press)), dialogColor);
        BitmapDrawable priseBitmapDrawable = new BitmapDrawable(priseDrawable);
        praiseCancleBtn.setBackgroundDrawable(priseBitmapDrawable);
    }

    /**
     * Works like showPriseBtn for the collect pair: exactly one of the two buttons is visible.
     */
    public void showCollectBtn(boolean isCollected) {
        collectBtn.setVisibility(isCollected ? View.GONE : View.VISIBLE);
        collectCancleBtn.setVisibility(isCollected ? View.VISIBLE : View.GONE);
        Bitmap collectDrawable = ImageUtils.tintBitmap(ImageUtils.toBitmap(getResources().getDrawable(R.drawable.ic_img_detail_bottom_collect_press)), dialogColor);
        BitmapDrawable collectBitmapDrawable = new BitmapDrawable(collectDrawable);
        collectCancleBtn.setBackgroundDrawable(collectBitmapDrawable);
    }

    /**
     * Sends operation "2" for newsId. If the server returns a count of 0, praiseCount + 1 is shown
     * instead. For example, praiseCount 5 shows 6. A failed or unsuccessful reply is silent.
     */
    public void priseOperator(boolean isPraise) {
        if (isPraise) {
            ArticleOperationApi.getInstance().operate("" + newsId, "0", "2", "0", new ResultCallback<EventResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(EventResponse eventResponse) {

                    if (eventResponse != null
                            && eventResponse.isSuccess()) {
                        showPriseBtn(true);
                        ToastUtils.show(getResources().getString(R.string.prise_sucess));
                        try {
                            int priseCount = eventResponse.getCountPraise();
                            if(priseCount == 0)
                                priseCount = praiseCount + 1;
                            praiseNumTV.setText(StringUtils.formatCount(priseCount));
                            ShareAnalytics.getInstance().recordPraise(newsTitle, columnFullName, url, "" + newsId);

                        }catch (Exception e){
                            onFail(null);
                        }
                    } else {
                        onFail(null);
                    }
                }

                @Override
                public void onFail(EventResponse errorMessage) {

                }
            });

        } else {
            ToastUtils.show(getResources().getString(R.string.had_prise));
        }
    }

    /**
     * A collect ("6") shows the collected state only if the reply reports success. A cancel ("7")
     * shows the uncollected state whatever the reply, and a network failure only shows
     * collect_fail.
     */
    private void operateCollect(final String action) {
        if(ApiCallback.isLogined){
            ArticleOperationApi.getInstance().operate("" + newsId, "0", action, "0", new ResultCallback<EventResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(EventResponse eventResponse) {

                    boolean isSuccess = eventResponse.isSuccess();
                    if("6".equalsIgnoreCase(action)){

                        showCollectBtn(isSuccess);
                        ShareAnalytics.getInstance().recordCollect(newsTitle, columnFullName, getShareLinkUrl(), "" + newsId);
                        ToastUtils.show(isSuccess?getResources().getString(R.string.collect_success):getResources().getString(R.string.collect_fail));
                    }else if("7".equalsIgnoreCase(action)){
                        showCollectBtn(false);
                        ToastUtils.show(getResources().getString(R.string.collect_cancle));
                    }

                }


                @Override
                public void onFail(EventResponse errorMessage) {
                   ToastUtils.show(getResources().getString(R.string.collect_fail));
                }
            });
        }else{
            new LoginActivityLauncher(this, mContext, null);
        }
    }

    /**
     * Opens the mall page in CreditActivity. An empty or null URL does nothing.
     */
    public void getHomeMallUrl(String url) {
        if(!StringUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(this, CreditActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    public void getMalllUrlInfo() {

    }

    @Override
    public void leftMoveEvent() {

    }

    @Override
    public void rightMoveEvent() {
        // The swipe-right gesture closes the page with the same fromGetui rule as the close
        // button.
        if (fromGetui) {
            fromGetuiFinish();
        } else {
            finish();
        }
    }

    //ASKPLUS
    @BindView(R.id.layout_ask_plus_detail_bottom)
    View layoutAskPlusDetailBottom;

    @BindView(R.id.edit_askplus_detail_comment)
    EditText editAskPlusDetailComment;

    @BindView(R.id.img_askplus_detail_commit_comment)
    ImageView imgAskPlusDetailCommitComment;

    @BindView(R.id.img_askplus_detail_share)
    ImageView imgAskPlusDetailShare;

    @BindView(R.id.img_askplus_detail_back)
    ImageView imgAskPlusDetailBack;

    @BindView(R.id.img_right_submit)
    ImageView imgRightSubmit;

    public CommentActionPresenter commitCommentPresenterIml;
    private int isAsk;
    private int isAskPlus;
    /**
     * The id of the ask-plus question now shown, parsed in onPageFinished. 0 means there is none,
     * and comments are refused.
     */
    private int askPlusQid;
    private AskPlusInputHelper askPlusInputHelper;
    /**
     * Set when the page's login check opens the login screen. onResume uses it to load the invite
     * page.
     */
    private boolean returnFromLogin;

    /**
     * A success toast mentions no audit only when auditStatus is 1. The current ask-plus page is
     * then reloaded and the input cleared, and failures change nothing.
     */
    @Override
    public void isCommitCommentSuccess(String msg, String toastMessage, boolean succes, int auditStatus) {
        if (succes) {
            ToastUtils.show(auditStatus != -1 && auditStatus == 1 ? getResources().getString(R.string.commit_success_noAudit) : getResources().getString(R.string.commit_success));
            webView.loadUrl(currentUrl, ApiEnv.getHeaders(webView.getUrl()));
            editAskPlusDetailComment.setText("");
        }
    }

    public void showException(String errorMessage) {
    }

    /**
     * Empty or whitespace-only text and a qid of 0 each stop with a toast. Without an account, the
     * comment is sent as user "-1" with the default mobile-user name.
     */
    private void submitAskPlusComment() {
        String content = editAskPlusDetailComment.getText().toString().trim();
        if(!StringUtils.isEmpty(content)){
            if(askPlusQid > 0){
                String userId = "";
                String userName = "";

                if(getAccountInfo() != null ){
                    userId = "" + getAccountInfo().getUid();
                    userName = getAccountInfo().nickName;
                }else {
                    userName = getString(R.string.base_mobile_user);
                    userId = "-1";
                }

                askPlusInputHelper.clear();
                // The question id becomes rootID, with sourceType 4. Integer.valueOf throws if
                // articleType is null or not a number.
                HashMap<String ,String > map = getCommintCommentMap(askPlusQid,newsTitle,content,4,Integer.valueOf(articleType),userId,userName);
                commitCommentPresenterIml.submitComment(map);
            }else{
                ToastUtils.show(getResources().getString(R.string.askplus_error));
            }
        }else{
            ToastUtils.show(getResources().getString(R.string.no_comment));
        }
    }

    /**
     * 构建提交评论的参数
     */
    public HashMap getCommintCommentMap(int rootId,String topic,String content,int sourceType,int articleType,String userId,String userName) {

        // The site id is fixed. Only the topic goes through StringUtils.encode, and the content is
        // added as typed.
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", "xxtjb");
        map.put("rootID", "" + rootId);
        map.put("sourceType", "" + sourceType);
        map.put("articleType", "" + articleType);
        map.put("topic", StringUtils.encode(topic));
        map.put("content", content);
        map.put("userID", userId);
        map.put("userName", userName);
        return map;
    }

    // 文章分享链接
    private String getShareLinkUrl() {
        // For newsId 42 this gives the configured base plus "/link_detail?newsid=42_xxtjb".
        // Sharing, the comment screen and collect analytics all use this link.
        String shareUrl = ServerConfig.getInstance().getBaseUrl() + "/link_detail?newsid=" + newsId
                + "_xxtjb";
        return shareUrl;
    }

}
