/*
 * Two stages run in order. compressImages shrinks each picture synchronously and hands
 * UploadCallback a map from each key to its file, which the caller then passes to upload. upload
 * fetches an app token once, then sends every file at once through Retrofit and gathers each
 * returned URL under its key. Progress goes to UploadCallback as the percentage of items done.
 * finish reports the URLs found and tells the ResultCallback whether every file got one.
 */
package topic.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import api.ApiFactory;
import api.ApiService;
import app.net.RequestManager;
import callback.ResultCallback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uploadview.UploadCallback;

/**
 * Compresses picked pictures and uploads them to the server's files, with the app token as the
 * upload's credential. Each step reports to the UploadCallback; the results keep the keys they
 * were given. The ResultCallback hears true when every file is uploaded, false otherwise.
 */
public class ImageUploader {
    /** Pictures longer than this, in pixels, are scaled down before they are sent. */
    static final int MAX_SIDE = 1280;
    private final Context context;
    private final UploadCallback callback;
    private final ResultCallback<Boolean> result;

    public ImageUploader(Context context, UploadCallback callback, ResultCallback<Boolean> result) {
        this.context = context;
        this.callback = callback;
        this.result = result;
    }

    /** Each value is a picture's path; the file to upload for it is handed on under its key. */
    public void compressImages(HashMap<String, String> images) {
        // An empty map skips the loop, so no progress is sent, nothing is divided by zero, and an
        // empty map is handed on.
        callback.onStartCompressImages();
        // A linked map keeps the input map's iteration order for the upload stage.
        LinkedHashMap<String, String> compressed = new LinkedHashMap<>();
        for (Map.Entry<String, String> image : images.entrySet()) {
            compressed.put(image.getKey(), compress(image.getValue()));
            // Integer percent; for example, 3 pictures give 33, 66 and 100.
            callback.onCompressImagesProgress(compressed.size() * 100 / images.size());
        }
        callback.onEndCompressImages(compressed);
    }

    /** A JPEG of the picture scaled down to MAX_SIDE, or the file itself when small or a GIF. */
    String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the size and the MIME type and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        // An unreadable file reports -1 for both sides and is returned as it is; a GIF is kept
        // whole so that its frames aren't lost to JPEG.
        if (side <= MAX_SIDE || "image/gif".equals(options.outMimeType)) {
            return path;
        }
        options.inJustDecodeBounds = false;
        // Ceiling of side divided by MAX_SIDE; for example, 4000 px gives (4000 + 1279) / 1280 =
        // 4, so every 4th pixel is read and the result is 1000 px.
        options.inSampleSize = (side + MAX_SIDE - 1) / MAX_SIDE;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed full decode falls back to sending the original file.
        if (bitmap == null) {
            return path;
        }
        // nanoTime in the name keeps each compressed file apart in the cache dir.
        File out = new File(context.getCacheDir(), "upload_" + System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            return out.getPath();
        } catch (IOException e) {
            // A failed write also falls back to the original path.
            return path;
        }
    }

    /** Uploads each file (the values) into folder; type "pic" marks pictures. */
    public void upload(String folder, String type, LinkedHashMap<String, String> files) {
        callback.onStartUploadedImages();
        HashMap<String, String> urls = new HashMap<>();
        // With nothing to send, finish runs at once and counts as complete, and no token is asked
        // for.
        if (files.isEmpty()) {
            finish(urls, true);
            return;
        }
        RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                // An array so that the lambdas can increment the shared count; every file counts
                // once, whether or not it was uploaded.
                int[] done = {0};
                for (Map.Entry<String, String> file : files.entrySet()) {
                    send(token, folder, type, file.getValue(), url -> {
                        if (url != null) {
                            urls.put(file.getKey(), url);
                        }
                        // Progress by files finished; for example, 2 of 4 gives 50.
                        callback.onUploadImagesProgress(++done[0] * 100 / files.size());
                        // Only the last file to finish calls finish, so it runs once.
                        if (done[0] == files.size()) {
                            // The keys are distinct, so the sizes match only when every file got a
                            // URL; a null URL leaves its key out.
                            finish(urls, urls.size() == files.size());
                        }
                    });
                }
            }

            @Override
            public void onFailure(String error) {
                // Without a token nothing is sent, and the empty map is reported as a failure.
                finish(urls, false);
            }
        });
    }

    private void finish(HashMap<String, String> urls, boolean all) {
        callback.onEndUploadedImages(urls);
        // The ResultCallback is optional; UploadCallback always gets the URL map first.
        if (result != null) {
            if (all) {
                result.onSuccess(true);
            } else {
                result.onError(false);
            }
        }
    }

    /** done hears the file's URL (a picture already on the server keeps it), or null. */
    private static void send(String token, String folder, String type, String path, ResultCallback<String> done) {
        File file = new File(path);
        // A path that is not a file on disk is passed on as its own URL when it starts with http,
        // and as null otherwise.
        if (!file.isFile()) {
            done.onSuccess(path.startsWith("http") ? path : null);
            return;
        }
        // Guessed from the name's extension; for example, a.jpg gives image/jpeg, and an unknown
        // extension is sent as application/octet-stream.
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = RequestBody.create(MediaType.parse(mime != null ? mime : "application/octet-stream"), file);
        // The bytes go in the multipart field named file, next to the token, folder and type
        // arguments of uploadFile.
        Call<String> call = ApiFactory.create(ApiService.class).uploadFile("api/upload", token, folder, type, MultipartBody.Part.createFormData("file", file.getName(), body));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String url = null;
                try {
                    // A null body, non-JSON text, success false or a missing url all leave url
                    // null.
                    JSONObject reply = new JSONObject(response.body());
                    url = reply.optBoolean("success") ? reply.getString("url") : null;
                } catch (Exception e) {
                    // an unreadable reply: the file is not uploaded
                }
                done.onSuccess(url);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure counts the file as done, without a URL.
                done.onSuccess(null);
            }
        });
    }
}
