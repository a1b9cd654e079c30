/*
 * A WebChromeClient from the X5 SDK that keeps the activity it serves in a protected field, so
 * subclasses can reach the screen.
 */
package common;

import android.app.Activity;

import com.tencent.smtt.sdk.WebChromeClient;

/** The chrome client of a screen's X5 web view; screens override what they show of the page. */
public class WebChromeHandler extends WebChromeClient {
    protected final Activity activity;

    public WebChromeHandler(Activity activity) {
        this.activity = activity;
    }
}
