package com.galvovex.sbxiangxinews.home.ui.service;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;

/** A web page (extra "url") under its title (extra "columnName"). */
public class HomeServiceWebViewActivity extends BaseActivity {
    private String url;
    private String columnName;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.home_service_webview_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        url = extras.getString("url");
        columnName = extras.getString("columnName");
    }

    @Override
    protected String ActivityTitle() {
        return columnName != null ? columnName : "";
    }

    @Override
    protected void initView() {
        WebView web = findViewById(R.id.service_web_view);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(url);
    }
}
