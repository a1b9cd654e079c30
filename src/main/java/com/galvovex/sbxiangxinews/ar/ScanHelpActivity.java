/*
 * Shows a help web page in an embedded web view. getBundleExtras picks the title and address from
 * the launch extras or falls back to defaults, and initView configures the inherited web view and
 * attaches it to the frame layout. initData then loads the address that getBundleExtras stored.
 * Every link the page follows is reloaded in the same web view with ApiEnv headers, and each load
 * shows the spinning indicator. The chrome client hides that indicator 700 ms after progress
 * reaches 100.
 */
package com.galvovex.sbxiangxinews.ar;

import app.webview.ApiEnv;
import app.webview.WebViewUrlHandler;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.base.WebViewBaseActivity;
import com.galvovex.sbxiangxinews.util.NetworkUtils;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;
import java.util.TimerTask;

import tools.DarkModeUtils;
import logging.Logger;

public class ScanHelpActivity extends WebViewBaseActivity {

    @BindView(R.id.fl_scan_help)
    FrameLayout flScanHelp;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avLoadingIndicatorView;

    String title;
    String url;

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    @Override
    protected String ActivityTitle() {
        return title;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The string resource is the default title. A web_title extra that StringUtils.isEmpty
        // rejects leaves the default in place, and any other value replaces it.
        title=getResources().getString(R.string.scan_help_title);
        String web_title=extras.getString("web_title");
        if(!StringUtils.isEmpty(web_title)){
            title=web_title;
        }
        // This fixed page is the default address, and a non-empty web_url extra overrides it in
        // the same way as the title.
        url="https://cloud.example/global/user/mobile/config/ar_about.html";
        String web_url=extras.getString("web_url");
        if(!StringUtils.isEmpty(web_url)){
            url=web_url;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_scan_help;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }

    @Override
    protected void initData() {
        // Uses whatever url getBundleExtras left, so that method has to have run first, and sends
        // the headers ApiEnv builds.
        webView.loadUrl(url, ApiEnv.getHeaders(webView.getUrl()));
    }


    @Override
    protected int setNormalModeTheme() {
        return R.style.MyAppTheme;
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.MyAppThemeDark;
    }

    @Override
    protected void initView() {
        super.initView();
        //3.功能 视图的初始化 + 事件监听
        if(DarkModeUtils.isAtLeastLollipop()){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setStatusBar();
        //设置缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (DarkModeUtils.isAtLeastLollipop()) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置WebViewClient
        webView.setWebViewClient(new ScanHelpWebViewClient());  //此行代码要放在loadUrl()方法前，否则第一个页面跳转不到WebViewClient的方法
        //设置WebChromeClient
        webView.setWebChromeClient(new ScanHelpChromeClient());
        // The inherited web view only appears once it is added to this frame, and onDestroy later
        // passes the same frame back for teardown.
        flScanHelp.addView(webView);
    }

    @Override
    protected boolean isHideNavigation() {
        return false;
    }

    @Override
    public void leftMoveEvent() {

    }

    @Override
    public void rightMoveEvent() {
        // Only a right move closes the screen, because leftMoveEvent is left empty.
        finish();
    }

    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }

    @Override
    public void onNetDisConnect() {

    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy and hands over both the frame and the web view it holds.
        onDestroyWebViewX5(flScanHelp,webView);
        super.onDestroy();
    }

    private class ScanHelpWebViewClient extends WebViewUrlHandler {
        private ScanHelpWebViewClient() {
            // Gives WebViewUrlHandler the application context along with this activity.
            super(ReaderApplication.getInstace().getApplicationContext(),ScanHelpActivity.this);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Shows the indicator at the start of each page, including pages reached through
            // links.
            avLoadingIndicatorView.setIndicatorColor(dialogColor);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
        }

        /**
         * Returning true means the web view does not load the URL itself. Instead it is reloaded
         * here with ApiEnv headers, so navigation stays in this web view with the same headers as
         * the first load.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG_LOG, TAG_LOG + "-shouldOverrideUrlLoading-url-" + url);
            webView.loadUrl(url,ApiEnv.getHeaders(webView.getUrl()));
            //代表自己去处理跳转拦截
            return true;
        }
    }

    private class ScanHelpChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 percent, hiding is delayed 700 ms. Any lower value shows the indicator again,
            // so a new load brings it back.
            if (newProgress == 100) {
                //执行动画结束
                Timer timer = new Timer();
                final TimerTask hideIndicator = new TimerTask() {
                    @Override
                    public void run() {

                        // TimerTask runs on the Timer's own thread, so the view change is posted
                        // to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                avLoadingIndicatorView.setVisibility(View.GONE);
                            }
                        });
                    }
                };
                //设定指定的时间time,此处为700毫秒
                timer.schedule(hideIndicator, 700);
            } else {
                avLoadingIndicatorView.setIndicatorColor(dialogColor);
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
        }
    }
}
