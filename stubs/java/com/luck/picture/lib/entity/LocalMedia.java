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

    /** The file's path on older Android. */
    public String s() {
        return path;
    }
}
