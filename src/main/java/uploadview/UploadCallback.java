/*
 * Receives an image upload in two phases, each with a start, percent progress and an end.
 * Compression ends with each key mapped to the file to send, and uploading ends with those keys
 * mapped to their URLs.
 */
package uploadview;

import java.util.HashMap;
import java.util.LinkedHashMap;

/** The steps of an ImageUploader run: compressing, then uploading, with progress in percent. */
public interface UploadCallback {
    void onStartCompressImages();

    void onCompressImagesProgress(int progress);

    /** Each key given to compressImages with the file to upload for it. */
    void onEndCompressImages(LinkedHashMap<String, String> images);

    void onStartUploadedImages();

    void onUploadImagesProgress(int progress);

    /** Each key with the URL of its uploaded file; a file that failed is left out. */
    void onEndUploadedImages(HashMap<String, String> urls);
}
