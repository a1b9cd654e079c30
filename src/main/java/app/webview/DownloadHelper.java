/*
 * Each call starts a fresh thread, runs a synchronous Retrofit request with the unsigned headers
 * from ApiEnv, and posts exactly one answer, onSuccess or onError, to the main looper. Any non-2xx
 * status or empty body is turned into an IOException, so every failure reaches the caller the same
 * way. There is no pool and no cancelling.
 */
package app.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galvovex.sbxiangxinews.util.StringUtils;

import java.io.File;
import java.io.IOException;

import api.ApiFactory;
import api.ApiService;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** Downloads on a worker thread and answers on the main thread. */
public class DownloadHelper {
    /**
     * The target for every callback, so callers may update views directly.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface UriCallback {
        void onError(Exception e);

        void onSuccess(Uri uri);
    }

    public interface StringCallback {
        void onError(Exception e);

        void onSuccess(String text);
    }

    /**
     * The context is not kept.
     */
    public DownloadHelper(Context context) {
    }

    /** Saves the file at url to the public Pictures folder under its own name. */
    public void saveToFile(String url, UriCallback callback) {
        new Thread(() -> {
            try {
                // execute blocks, which is why the call runs on the new thread and not the
                // caller's.
                Response<ResponseBody> response = ApiFactory.create(ApiService.class).downloadFile(StringUtils.buildUrl(url, null), url, ApiEnv.getHeaders()).execute();
                // For example, a 404 reaches onError as an IOException with "HTTP 404".
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // The file name is the URL's last path segment, without the query: a path ending
                // "img/b.jpg?w=1" gives "b.jpg". A URL with no segment falls back to "download".
                String name = Uri.parse(url).getLastPathSegment();
                File file = FileSaver.saveToPublic(StringUtils.isEmpty(name) ? "download" : name, response.body().byteStream(), true);
                // A null from saveToPublic is reported as an IOException, not as success.
                if (file == null) {
                    throw new IOException("not saved");
                }
                main.post(() -> callback.onSuccess(Uri.fromFile(file)));
            } catch (Exception e) {
                // Every failure, from the network, the body or the save, reaches onError on the
                // main thread.
                main.post(() -> callback.onError(e));
            }
        }).start();
    }

    /** The text of the page at url; a relative url is taken from homeUrl. */
    public void loadText(String url, String homeUrl, StringCallback callback) {
        // Joined with no separator: homeUrl "base/" and url "page.html" give "base/page.html". A
        // url containing "://", or an empty homeUrl, leaves url unchanged.
        String fullUrl = url.contains("://") || StringUtils.isEmpty(homeUrl) ? url : homeUrl + url;
        new Thread(() -> {
            try {
                Response<String> response = ApiFactory.create(ApiService.class).simpleGet(StringUtils.buildUrl(fullUrl, null), fullUrl, ApiEnv.getHeaders()).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // The whole body is held in memory as one string.
                String text = response.body();
                main.post(() -> callback.onSuccess(text));
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }
}
