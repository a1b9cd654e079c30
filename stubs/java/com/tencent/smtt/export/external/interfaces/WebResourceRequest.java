// Stand-in for the X5 WebView's failed request (see com.tencent.smtt.sdk.WebView).
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
