package app.webview;

/** The app's session and upload calls. */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    private static final picker.MediaPicker.ImageLoader IMAGE_LOADER = new picker.MediaPicker.ImageLoader() {
    };

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** What shows the pictures of the device's gallery. */
    public picker.MediaPicker.ImageLoader getImageLoader() {
        return IMAGE_LOADER;
    }
}
