/*
 * Null or empty text shows nothing. Otherwise the toast is posted to the main looper with the
 * application context, so any thread may call this.
 */
package toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galvovex.sbxiangxinews.ReaderApplication;

/** Shows a short toast on the main thread. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(ReaderApplication.applicationContext, text, Toast.LENGTH_SHORT).show());
    }
}
