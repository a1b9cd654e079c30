package com.galvovex.sbxiangxinews.jifenMall;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.util.StringUtils;

import share.ServerConfig;

/** The score mall: the page of extra "url", else the server's mall page. */
public class CreditActivity extends BaseActivity {
    private String url;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.home_service_webview_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        url = extras.getString("url");
        if (StringUtils.isEmpty(url)) {
            url = ServerConfig.getInstance().getBaseUrl() + "/jifenMall";
        }
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.credit_mall_title);
    }

    @Override
    protected void initView() {
        WebView web = findViewById(R.id.service_web_view);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(url);
    }
}
