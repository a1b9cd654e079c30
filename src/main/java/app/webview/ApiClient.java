/*
 * Two token-gated calls, a session check and an image upload. Both first ask RequestManager for
 * the app token, then send the request, and the shared Reply callback reads the server's JSON.
 * Reply splits the outcome into the success object or a failure msg. A failure to get the token
 * goes straight to the caller's onError. One shared instance serves the whole app, and the class
 * also hands out one shared gallery image loader.
 */
package app.webview;

import api.ApiFactory;
import api.ApiService;
import app.net.RequestManager;
import cache.CacheManager;
import callback.ResultCallback;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The app's session and upload calls. */
public class ApiClient {
    /**
     * Created eagerly; the instance holds no per-call state, so sharing it is enough.
     */
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Asks the server whether the app token still opens it: onSuccess(true), or onError(false)
     * once a refused token has been dropped (the next call fetches a new one).
     */
    public void checkSession(ResultCallback<Boolean> callback) {
        // If the token cannot be fetched, the caller gets false without the server being asked.
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                HashMap<String, String> params = RequestParams.getCommonParams();
                String url = "api/checkSession";
                // The header values come from the common params read on this call; a successful
                // reply's content is ignored and only becomes true.
                ApiFactory.create(ApiService.class).get(StringUtils.buildUrl(url, null), url, params.get("tenant"), token, params.get("timeStamp"), params.get("nonce"),
                        params.get("version"), params.get("UserAgent")).enqueue(new Reply(reply -> callback.onSuccess(true), msg -> {
                    // The cached app_token is removed only when isTokenInvalid accepts the msg;
                    // either way the caller gets false.
                    if (RequestParams.isTokenInvalid(msg)) {
                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                    }
                    callback.onError(false);
                }));
            }

            @Override
            public void onError(String msg) {
                callback.onError(false);
            }
        });
    }

    /** Uploads an image file; onSuccess gets its URL on the server. type 0 is a user's avatar. */
    public void uploadImage(int type, String path, ResultCallback<String> callback) {
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                // type travels as a query parameter of the relative api/uploadImage path.
                String url = RequestParams.url("api/uploadImage", "type", type);
                RequestBody file = RequestBody.create(MediaType.parse("image/*"), new File(path));
                ApiFactory.create(ApiService.class).uploadImage(StringUtils.buildUrl(url, null), url, token, file)
                        .enqueue(new Reply(reply -> callback.onSuccess(reply.optString("url")), callback::onError));
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /** A plain JSON reply: its object when success is true, else its msg ("" when unreadable). */
    private static final class Reply implements Callback<String> {
        private final java.util.function.Consumer<JSONObject> ok;
        private final java.util.function.Consumer<String> failed;

        Reply(java.util.function.Consumer<JSONObject> ok, java.util.function.Consumer<String> failed) {
            this.ok = ok;
            this.failed = failed;
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            try {
                // A null body makes the constructor throw, which lands in the catch and is
                // reported as "".
                JSONObject json = new JSONObject(response.body());
                if (json.optBoolean("success")) {
                    ok.accept(json);
                } else {
                    failed.accept(json.optString("msg"));
                }
            } catch (Exception e) {
                failed.accept("");
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // Transport failures and cancellations are not told apart: both report "".
            failed.accept("");
        }
    }

    /**
     * One instance for all callers; it adds nothing to the library's ImageLoader.
     */
    private static final com.luck.picture.lib.PictureSelector.ImageLoader IMAGE_LOADER = new com.luck.picture.lib.PictureSelector.ImageLoader() {
    };

    /** What shows the pictures of the device's gallery. */
    public com.luck.picture.lib.PictureSelector.ImageLoader getImageLoader() {
        return IMAGE_LOADER;
    }
}
