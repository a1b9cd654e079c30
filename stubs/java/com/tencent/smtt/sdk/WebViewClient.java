// Stand-in for the Tencent X5 WebView's WebViewClient (a web renderer's): the platform's, whose
// page events are handed on with the X5 WebView.
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {

    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished((WebView) view, url);
    }
}
