// Stand-in for PictureSelector (served only as an Android archive): the device's gallery.
// forResult starts the system's pick screen for the request code; the files the user picks come
// back as that screen's result, an Intent made by resultOf(paths), which a test or the phone
// stand-in hands to the activity. The gallery's own engines (thumbnails, crop, compression) are
// not rebuilt: the choices are kept and the files are returned as picked.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import com.luck.picture.lib.config.PictureMimeType;

public final class PictureSelector {
    private static final String EXTRA_RESULT = "picker.selection";
    private final Activity activity;

    /** Shows the gallery's thumbnails. */
    public interface ImageLoader {
    }

    public interface ImageEngine {
    }

    public interface CropEngine {
    }

    public interface CompressEngine {
    }

    public interface ResultListener {
    }

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public Selection openGallery(int mimeType) {
        return new Selection(mimeType);
    }

    /** The files picked, from the gallery's result. */
    @SuppressWarnings("unchecked")
    public static ArrayList<LocalMedia> obtainSelectResult(Intent data) {
        // A platform pick result carries no such extra, so only an Intent from resultOf yields
        // files; unlike the library, a real pick gives an empty list.
        ArrayList<LocalMedia> picked = (ArrayList<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
        return picked != null ? picked : new ArrayList<>();
    }

    /** The gallery's result when the user picks these files. */
    public static Intent resultOf(String... paths) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String path : paths) {
            picked.add(new LocalMedia(path));
        }
        return new Intent().putExtra(EXTRA_RESULT, picked);
    }

    /** One opening of the gallery and its settings. */
    public final class Selection {
        private final int mimeType;
        private int maxSelectNum = 9;

        Selection(int mimeType) {
            this.mimeType = mimeType;
        }

        public Selection setImageLoader(ImageLoader loader) {
            return this;
        }

        public Selection setCompressEngine(CompressEngine engine) {
            return this;
        }

        public Selection setMaxSelectNum(int max) {
            maxSelectNum = max;
            return this;
        }

        /**
         * The minimum is ignored, so fewer files still come back; the library will not finish
         * below it.
         */
        public Selection setMinSelectNum(int min) {
            return this;
        }

        public Selection setImageSpanCount(int count) {
            return this;
        }

        public Selection setSelectionMode(int mode) {
            return this;
        }

        public Selection setCompress(boolean compress) {
            return this;
        }

        public Selection setCrop(boolean crop) {
            return this;
        }

        public Selection setCamera(boolean camera) {
            return this;
        }

        public Selection setGif(boolean gif) {
            return this;
        }

        public Selection setThemeStyle(int style) {
            return this;
        }

        public Selection setImageEngine(ImageEngine engine) {
            return this;
        }

        public Selection setCropEngine(CropEngine engine) {
            return this;
        }

        public Selection setResultListener(ResultListener listener) {
            return this;
        }

        public Selection setPreview(boolean preview) {
            return this;
        }

        /** Opens the gallery; the picked files arrive in onActivityResult with requestCode. */
        public void forResult(int requestCode) {
            // Always a still picture, even for ofVideo, where the library records video; the
            // capture result lacks the picked-files extra, so obtainSelectResult gives an empty
            // list.
            if (camera) {
                activity.startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
                return;
            }
            Intent pick = new Intent(Intent.ACTION_PICK).setType(mimeType == PictureMimeType.ofImage() ? "image/*" : mimeType == PictureMimeType.ofVideo() ? "video/*" : "*/*");
            // Only whether several may be picked reaches the platform picker; unlike the library,
            // nothing caps the count at maxSelectNum.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            activity.startActivityForResult(pick, requestCode);
        }
    

        private boolean camera;

        /** The longest video, in seconds, that can be picked. */
        public Selection setVideoMaxSecond(int seconds) {
            return this;
        }

        public Selection setVideoQuality(int quality) {
            return this;
        }

        /** Where the camera writes what it takes. */
        public Selection setOutputCameraPath(String path) {
            return this;
        }

        /** Plays the gallery's videos. */
        public Selection setVideoEngine(VideoEngine engine) {
            return this;
        }

        /** The files shown as picked when the gallery opens. */
        public Selection setSelectedMedia(java.util.List<LocalMedia> selected) {
            return this;
        }
    }

    /** Takes a picture with the camera instead; it comes back like a picked file. */
    public Selection openCamera(int mimeType) {
        Selection selection = new Selection(mimeType);
        selection.camera = true;
        return selection;
    }

    public interface VideoEngine {
    }

    /** A screen that hosts the gallery and hears its choice as a SelectorResult. */
    public interface SelectorHost {
        void onSelectFinish(SelectorResult result);
    }

    /** The gallery's choice: the result code and the Intent that obtainSelectResult reads. */
    public static final class SelectorResult {
        public final int mResultCode;
        public final Intent mResultData;

        public SelectorResult(int resultCode, Intent data) {
            this.mResultCode = resultCode;
            this.mResultData = data;
        }
    }
}
