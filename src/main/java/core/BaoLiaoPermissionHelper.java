/*
 * One shared helper that passes the request to
 * ReaderApplication.checkPrivacyAndStartPermissionRequest with the camera permission and a
 * rationale string, using the callback's onResult as the result handler.
 */
package core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;

/** Asks for what a news report (baoliao) needs: the privacy agreement and the camera. */
public class BaoLiaoPermissionHelper {
    private static final BaoLiaoPermissionHelper instance = new BaoLiaoPermissionHelper();

    public interface Callback {
        void onResult(boolean granted);
    }

    public static BaoLiaoPermissionHelper getInstance() {
        return instance;
    }

    /** context: the screen asking. */
    public void checkPermission(Context context, Callback callback) {
        // The context is cast to Activity, so a non-activity context throws ClassCastException.
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest((Activity) context, context.getString(R.string.baoliao_permission), callback::onResult, Manifest.permission.CAMERA);
    }
}
