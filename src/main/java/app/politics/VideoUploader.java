/*
 * Uploads a video as multipart in three steps: fetch the app token, send the file, and read the
 * server's JSON reply. Every step reports to one VideoUploadListener. init must run once before
 * upload. The call in flight is kept in running so reset can cancel it. Every path after
 * showLoading ends in hideLoading, either on success or through fail.
 */
package app.politics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import api.ApiFactory;
import api.ApiService;
import app.net.RequestManager;
import callback.ResultCallback;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import videoview.VideoUploadListener;

/**
 * Uploads a video file to the server's files, with the app token as the upload's credential. The
 * listener hears each step on the main thread.
 */
public class VideoUploader {
    private final VideoUploadListener listener;
    /**
     * All posts go to the main looper, so the listener hears fail and showLoading on the main
     * thread whatever thread upload was called on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private ApiService api;
    /**
     * Set from inside the token callback and cleared by reset; it holds the last enqueued call,
     * even after that call has finished.
     */
    private Call<String> running;

    /**
     * The context is not kept.
     */
    public VideoUploader(Context context, VideoUploadListener listener) {
        this.listener = listener;
    }

    /** Readies the uploader before the first upload. */
    public void init() {
        // upload needs api set: until init runs it is null, and the token callback would throw
        // when it uses it.
        api = ApiFactory.create(ApiService.class);
    }

    /** Uploads the file at path; type 1 is an article's video. May be called off the main thread. */
    public void upload(String path, int type) {
        // Posted before the file check, so even a missing file shows loading and then hides it
        // through fail.
        main.post(listener::showLoading);
        File file = new File(path);
        // A path that is missing or names a directory fails at once, without fetching a token.
        if (!file.isFile()) {
            fail("视频文件不存在");
            return;
        }
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                RequestBody body = RequestBody.create(MediaType.parse("video/mp4"), file);
                // type 1 sends "creation" and any other type sends "video". The form part is named
                // "file" and carries the file's own name.
                running = api.uploadFile("api/upload", token, type == 1 ? "creation" : "video", "video", MultipartBody.Part.createFormData("file", file.getName(), body));
                running.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // A null body makes the constructor throw, which the catch turns into
                            // the generic failure.
                            JSONObject reply = new JSONObject(response.body());
                            if (reply.optBoolean("success")) {
                                // These three calls run directly on the thread Retrofit delivers
                                // onResponse on; they are not posted. Progress is reported once,
                                // as the file's full length at 100.
                                listener.onUploadProgress(file.length(), 100);
                                listener.hideLoading();
                                listener.onUploadSuccess(reply.optString("url"));
                                return;
                            }
                            // The server's msg is shown, or the default text when the reply has no
                            // msg.
                            fail(reply.optString("msg", "视频上传失败"));
                        } catch (Exception e) {
                            fail("视频上传失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A call cancelled by reset ends with no report to the listener; every
                        // other transport failure reports the generic text.
                        if (!call.isCanceled()) {
                            fail("视频上传失败");
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // The token error's own msg is dropped; the listener gets the generic text.
                fail("视频上传失败");
            }
        });
    }

    /** Drops the upload under way. */
    public void reset() {
        // Only a call already enqueued can be cancelled; a token fetch still under way goes on to
        // start its upload.
        if (running != null) {
            running.cancel();
            running = null;
        }
    }

    /**
     * Posted so that failures reported from the caller's thread or from a callback thread both
     * reach the listener on the main thread, hideLoading first.
     */
    private void fail(String message) {
        main.post(() -> {
            listener.hideLoading();
            listener.onUploadError(message);
        });
    }
}
