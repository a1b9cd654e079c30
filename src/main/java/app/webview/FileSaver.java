/*
 * Copies an input stream into a file, either under the shared Pictures or Download folder or under
 * the app's own external folder of the same kind. Both entry points resolve the folder and hand
 * off to save. save creates the parent folders, copies in 8 KB chunks, closes the stream and
 * deletes a partly written file on failure. The class also exposes the internal files path and the
 * read permissions for the running Android release.
 */
package app.webview;

import android.os.Environment;

import com.galvovex.sbxiangxinews.ReaderApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Writes downloads to the public Pictures or Download folder, or to the app's own files. */
public final class FileSaver {
    private FileSaver() {
    }

    /** Saved file, or null when it could not be written. */
    public static File saveToPublic(String subPath, InputStream in, boolean pictureLibrary) {
        // pictureLibrary picks Pictures over Download, and subPath may hold folders: "news/a.jpg"
        // with pictureLibrary false ends up as Download/news/a.jpg.
        File dir = Environment.getExternalStoragePublicDirectory(pictureLibrary ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS);
        return save(new File(dir, subPath), in);
    }

    public static File saveToPrivate(String subPath, InputStream in, boolean pictureLibrary) {
        // Same as saveToPublic, but under the app-specific external folder, which the system
        // removes together with the app.
        File dir = ReaderApplication.applicationContext.getExternalFilesDir(pictureLibrary ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS);
        return save(new File(dir, subPath), in);
    }

    private static File save(File file, InputStream in) {
        // The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
        // constructor throws and the catch returns null.
        file.getParentFile().mkdirs();
        // The try-with-resources closes the caller's stream as well, even when the copy fails, so
        // callers must not read it again.
        try (InputStream input = in; FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 only at the end of the stream, and it may fill less than the whole
            // buffer, so only n bytes are written.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            // Removes the truncated file so that a failed copy leaves nothing behind; null tells
            // the caller it failed.
            file.delete();
            return null;
        }
    }

    /** The app's own folder of files. */
    public static String rootPath = ReaderApplication.applicationContext.getFilesDir().getPath();

    /** The permissions to read the user's pictures on this system. */
    public static String[] getPermissions() {
        // From Android 13 (TIRAMISU) on, reading images needs READ_MEDIA_IMAGES; older releases
        // only know READ_EXTERNAL_STORAGE.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ? new String[]{android.Manifest.permission.READ_MEDIA_IMAGES} : new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /** The permissions to read the user's pictures and videos on this system. */
    public static String[] getMediaPermissions() {
        // On older releases the single READ_EXTERNAL_STORAGE permission covers both images and
        // videos.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ? new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO} : new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
