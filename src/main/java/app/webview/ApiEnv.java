package app.webview;

import com.galvovex.sbxiangxinews.ReaderApplication;

import java.util.HashMap;
import java.util.Map;

/** Headers of the app's unsigned requests and pages, and its user agent. */
public final class ApiEnv {
    private ApiEnv() {
    }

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
        return getHeaders();
    }

    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android) sbxiangxinews/" + ReaderApplication.getInstace().configBean.EngineerSetting.appVersion;
    }
}
