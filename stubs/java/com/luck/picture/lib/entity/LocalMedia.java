// Stand-in for PictureSelector's LocalMedia (served only as an Android archive): one file picked
// in the device's gallery. Its accessors keep the library's obfuscated names.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** The file's path to read on Android Q and later. */
    public String v() {
        return path;
    }

    /**
     * The file's path on older Android; from Android Q on, its address in the media store, whose
     * last segment is the file's number there.
     */
    public String s() {
        // The number is the path's hash, not the file's row in the media store.
        return android.os.Build.VERSION.SDK_INT >= 29 ? "content://media/external/file/" + (path.hashCode() & 0x7fffffffL) : path;
    }

    /** The file's path in the app's own folder, where the gallery copied it. */
    public String u() {
        return path;
    }
}
