package com.galvovex.sbxiangxinews.widget;

import picker.MediaPicker;

/** What the gallery does to picked pictures. */
public final class ImageFilterUtils {
    private static final MediaPicker.CompressEngine COMPRESS = new MediaPicker.CompressEngine() {
    };

    private ImageFilterUtils() {
    }

    /** The gallery's compression; uploads are compressed again by ImageUploader. */
    public static MediaPicker.CompressEngine getCompressEngine() {
        return COMPRESS;
    }
}
