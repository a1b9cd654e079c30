// Stand-in for the X5 WebView's load error (see com.tencent.smtt.sdk.WebView).
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    CharSequence getDescription();
}
