/*
 * Makes one compression engine when the class loads and hands that same object to every caller;
 * the private constructor keeps the class from being instantiated.
 */
package com.galvovex.sbxiangxinews.widget;

import com.luck.picture.lib.PictureSelector;

/** What the gallery does to picked pictures. */
public final class ImageFilterUtils {
    private static final PictureSelector.CompressEngine COMPRESS = new PictureSelector.CompressEngine() {
    };

    private ImageFilterUtils() {
    }

    /** The gallery's compression; uploads are compressed again by ImageUploader. */
    public static PictureSelector.CompressEngine getCompressEngine() {
        return COMPRESS;
    }
}
