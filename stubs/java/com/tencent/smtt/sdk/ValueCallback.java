// Stand-in for the Tencent X5 WebView's ValueCallback (a web renderer's): the platform's.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
