/*
 * Maps the common request params onto the header names that unsigned downloads and page loads
 * send, builds the app's user agent from the configured version, and sets or clears web view
 * cookies. Every call reads the params again, so headers reflect the params at that moment.
 */
package app.webview;

import com.galvovex.sbxiangxinews.ReaderApplication;

import java.util.HashMap;
import java.util.Map;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import com.galvovex.sbxiangxinews.util.StringUtils;

/** Headers of the app's unsigned requests and pages, and its user agent. */
public final class ApiEnv {
    private ApiEnv() {
    }

    /**
     * Keys are renamed on the way: timeStamp becomes timestamp and UserAgent becomes User-Agent; a
     * missing param is put as a null value.
     */
    public static Map<String, String> getHeaders() {
        HashMap<String, String> params = RequestParams.getCommonParams();
        Map<String, String> headers = new HashMap<>();
        headers.put("tenant", params.get("tenant"));
        headers.put("nonce", params.get("nonce"));
        headers.put("timestamp", params.get("timeStamp"));
        headers.put("version", params.get("version"));
        headers.put("User-Agent", params.get("UserAgent"));
        return headers;
    }

    /** Headers for loading a page; the page's URL does not change them. */
    public static Map<String, String> getHeaders(String url) {
        // url is not read; every page gets the same headers as getHeaders().
        return getHeaders();
    }

    public static String getUserAgent() {
        // Only the app version from the engineer settings varies; the rest is fixed text.
        return "Mozilla/5.0 (Linux; Android) sbxiangxinews/" + ReaderApplication.getInstace().configBean.EngineerSetting.appVersion;
    }

    /** Sets a cookie for the page a web view shows; an empty cookie clears the app's cookies. */
    public static void syncCookies(String cookie, android.webkit.WebView webView, ValueCallback<Boolean> done) {
        CookieManager cookies = CookieManager.getInstance();
        // An empty or null cookie removes every cookie the app's CookieManager holds, not only the
        // page's, and done gets the result.
        if (StringUtils.isEmpty(cookie)) {
            cookies.removeAllCookies(done);
        } else if (webView != null && webView.getUrl() != null) {
            cookies.setCookie(webView.getUrl(), cookie, done);
        }
    }
}
