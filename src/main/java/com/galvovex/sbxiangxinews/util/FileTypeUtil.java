/*
 * Groups the engine and listener classes the app hands PictureSelector when the user picks
 * pictures or videos. Apart from the crop ratio that CropEngine stores, none of them holds state
 * or defines behaviour of its own.
 */
package com.galvovex.sbxiangxinews.util;

import com.luck.picture.lib.PictureSelector;

/** The engines the app hands the gallery when the user picks files. */
public final class FileTypeUtil {
    private FileTypeUtil() {
    }

    /** Shows the gallery's pictures. */
    public static class ImageEngine implements PictureSelector.ImageEngine {
    }

    /** Crops a picked picture to the width:height ratio given. */
    public static class CropEngine implements PictureSelector.CropEngine {
        /**
         * With aspectY, the width:height ratio the crop keeps; for example 16 and 9 give 16:9.
         */
        public final int aspectX;
        public final int aspectY;

        public CropEngine(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
        }
    }

    /** Receives the gallery's choice (the screens read it in onActivityResult). */
    public static class ResultListener implements PictureSelector.ResultListener {
    }

    /** Plays the gallery's videos. */
    public static class VideoEngine implements PictureSelector.VideoEngine {
    }
}
