// Stand-in for Glide (an Android library served only as an archive): loads an image from a URL,
// a file, a resource or a drawable into an ImageView or a target.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private final Context context;

    private Glide(Context context) {
        this.context = context;
    }

    /**
     * Gives a Glide here; Glide's with gives a RequestManager.
     */
    public static Glide with(Context context) {
        return new Glide(context);
    }

    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, model);
    }
}
