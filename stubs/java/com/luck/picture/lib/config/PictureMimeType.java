// Stand-in for PictureSelector's PictureMimeType (served only as an Android archive): the kinds of
// media the gallery is opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** Pictures only. */
    public static int ofImage() {
        return 1;
    }

    /** Videos only. */
    public static int ofVideo() {
        return 2;
    }

    /** The quality videos are taken in: high. */
    public static int ofVideoQuality() {
        return 1;
    }
}
