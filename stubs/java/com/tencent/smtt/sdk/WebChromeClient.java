// Stand-in for the Tencent X5 WebView's WebChromeClient (a web renderer's): the platform's.
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
