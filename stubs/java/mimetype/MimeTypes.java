// Stand-in for PictureSelector's PictureMimeType (served only as an Android archive): the kinds of
// media the gallery is opened for.
package mimetype;

public final class MimeTypes {
    private MimeTypes() {
    }

    /** Pictures only. */
    public static int ofImage() {
        return 1;
    }
}
