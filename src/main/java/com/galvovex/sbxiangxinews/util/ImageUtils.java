package com.galvovex.sbxiangxinews.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Image files and bitmaps. */
public class ImageUtils {

    /** The image in a file, or null when it can't be read. */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
