/*
 * Receives a video upload's course: a loading state around it, progress as total bytes and percent
 * sent, then either the URL or an error message.
 */
package videoview;

/** The steps of a VideoUploader run. */
public interface VideoUploadListener {
    void showLoading();

    void hideLoading();

    /** total bytes of the file, percent sent. */
    void onUploadProgress(long total, int percent);

    /** The URL of the uploaded video on the server ("" when the server gave none). */
    void onUploadSuccess(String url);

    void onUploadError(String message);

    /** Whether the video is to be played from the pushed address (not used by uploads here). */
    void onStateChanged(boolean usePushUrl);
}
