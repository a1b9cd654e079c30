/*
 * Holds one shared instance, created when the class loads, that callers ask whether an upload is
 * in progress; as shown, it never reports one.
 */
package upload;

/** The background upload of news reports (baoliao) with their media. */
public class BaoLiaoUploadManager {
    private static final BaoLiaoUploadManager instance = new BaoLiaoUploadManager();

    public static BaoLiaoUploadManager getInstance() {
        return instance;
    }

    /** Whether a report is being uploaded: the report screen of this app sends none in the background. */
    public boolean isUploading() {
        return false;
    }
}
