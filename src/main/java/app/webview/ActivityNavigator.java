package app.webview;

import android.app.Activity;
import android.content.Intent;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.home.ui.service.HomeServiceWebViewActivity;

import java.util.HashMap;

import share.ServerConfig;

/** Opens the app's screens that several places open. */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    /** The user's block list (the user centre's web page of it). */
    public static void openBlockList(Activity activity) {
        HashMap<String, String> params = RequestParams.getCommonParams();
        String url = ServerConfig.getInstance().getBaseUrl() + "/" + RequestParams.url("uc/blockList", "sid", params.get("sid"), "uid", params.get("uid"));
        activity.startActivity(new Intent(activity, HomeServiceWebViewActivity.class)
                .putExtra("url", url)
                .putExtra("columnName", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_block));
    }
}
