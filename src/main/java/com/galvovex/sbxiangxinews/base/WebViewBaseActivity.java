/*
 * Creates and configures the X5 web view in initView, gives it to subclasses under two field names
 * and keeps a swipe-back switch that starts enabled. A subclass's initView must call this version
 * before it uses webView.
 */
package com.galvovex.sbxiangxinews.base;

import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;

import app.webview.ApiEnv;

/**
 * A screen that shows a web page: its X5 web view (webView, also named mWebView) is made in
 * initView, before the screen's own initView puts it in its layout.
 */
public abstract class WebViewBaseActivity extends BaseActivity {
    public WebView webView;
    public WebView mWebView;
    private boolean swipeBackEnable = true;

    @Override
    protected void initView() {
        // Both fields point to the same object, so a setting changed through one shows through the
        // other.
        webView = mWebView = new WebView(this);
        // These settings apply to every page the view loads later.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUserAgentString(ApiEnv.getUserAgent());
    }

    /** Takes the web view out of its frame and frees it. */
    public void onDestroyWebViewX5(FrameLayout frame, WebView view) {
        // Passes straight to onDestroyWebView with the same arguments.
        onDestroyWebView(frame, view);
    }

    /** Whether a swipe to the right closes the screen (rightMoveEvent). */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }
}
