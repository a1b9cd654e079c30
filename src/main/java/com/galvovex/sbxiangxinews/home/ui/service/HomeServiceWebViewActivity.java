/*
 * Shows one web page in a WebView. getBundleExtras stores the address, title and toolbar flag in
 * fields, and ActivityTitle, isHideNavigation and initView read those fields, so it must run
 * before them.
 */
package com.galvovex.sbxiangxinews.home.ui.service;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;

import app.webview.ApiEnv;

/**
 * A web page: the extra "url", titled by "columnName" (or "title"); "isShowToolbar" false hides
 * the title bar, for pages that have their own.
 */
public class HomeServiceWebViewActivity extends BaseActivity {
    private String url;
    private String title;
    private boolean showToolbar;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_service_webview;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        url = extras.getString("url");
        // columnName takes precedence over title, and with neither the title is empty. For
        // example, extras holding only title "News" give "News".
        title = extras.getString("columnName", extras.getString("title", ""));
        showToolbar = extras.getBoolean("isShowToolbar", true);
    }

    @Override
    protected String ActivityTitle() {
        return title;
    }

    @Override
    protected boolean isHideNavigation() {
        return !showToolbar;
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.home_service_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(ApiEnv.getUserAgent());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // With no url extra, the view stays blank.
        if (url != null) {
            webView.loadUrl(url, ApiEnv.getHeaders(url));
        }
    }
}
