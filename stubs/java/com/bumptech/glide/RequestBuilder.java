// Stand-in for Glide: one image request. A URL is fetched from the app's server on a worker
// thread; the image is set on the main thread, the placeholder until then.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import share.ServerConfig;

public final class RequestBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Context context;
    private final Object model;
    private Object placeholder;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public RequestBuilder placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    /**
     * Ignored here, so the image is not cropped, unlike Glide, which center-crops it to the view.
     */
    public RequestBuilder centerCrop() {
        return this;
    }

    /**
     * Ignored here; nothing is cached, while Glide caches by the given strategy.
     */
    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public void into(ImageView view) {
        if (placeholder instanceof Integer) {
            view.setImageResource((Integer) placeholder);
        } else if (placeholder instanceof Drawable) {
            view.setImageDrawable((Drawable) placeholder);
        }
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
        } else {
            load(view::setImageDrawable);
        }
    }

    public void into(SimpleTarget<Drawable> target) {
        load(drawable -> target.onResourceReady(drawable, null));
    }

    private interface Done {
        void set(Drawable drawable);
    }

    private void load(Done done) {
        if (model instanceof Drawable) {
            done.set((Drawable) model);
            return;
        }
        if (!(model instanceof String) || ((String) model).isEmpty()) {
            return;
        }
        String source = (String) model;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                byte[] bytes;
                if (source.startsWith("http://") || source.startsWith("https://")) {
                    okhttp3.HttpUrl url = okhttp3.HttpUrl.get(source);
                    okhttp3.HttpUrl server = okhttp3.HttpUrl.get(ServerConfig.getInstance().getHostUrl() + "/");
                    // Every http(s) URL goes to the app server's scheme, host and port instead,
                    // keeping its path and query; Glide fetches the URL as given.
                    url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                        if (!response.isSuccessful() || response.body() == null) {
                            return;
                        }
                        bytes = response.body().bytes();
                    }
                } else {
                    bytes = java.nio.file.Files.readAllBytes(new File(source.replace("file://", "")).toPath());
                }
                android.graphics.Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    main.post(() -> done.set(new BitmapDrawable(context.getResources(), bitmap)));
                }
            } catch (Exception e) {
                // the placeholder stays
            }
        }).start();
    }
}
