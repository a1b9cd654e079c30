package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.home.ui.service.HomeServiceWebViewActivity;

import java.util.HashMap;

import share.ServerConfig;

/** Opens the app's shared screens. */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    /** A web page: extras url, columnName (its title) and isShowShare. */
    public static void openWebPage(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HomeServiceWebViewActivity.class).putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The user's block list (the user centre's web page of it). */
    public static void openBlockList(Activity activity) {
        HashMap<String, String> params = RequestParams.getCommonParams();
        Bundle bundle = new Bundle();
        bundle.putString("url", ServerConfig.getInstance().getBaseUrl() + "/" + RequestParams.url("uc/blockList", "sid", params.get("sid"), "uid", params.get("uid")));
        bundle.putString("columnName", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_block);
        openWebPage(activity, bundle);
    }

    /**
     * The topics to choose one from, titled title; the choice comes back to requestCode as the
     * extras id and name. topicID is the topic chosen so far (0 for none).
     */
    public static void openTopicSelect(Activity activity, long topicID, boolean select, String title, int requestCode) {
        Intent intent = new Intent(activity, com.galvovex.sbxiangxinews.topicPlus.ui.TopicListActivity.class)
                .putExtra("catalogID", 0).putExtra("isSelect", select).putExtra("title", title).putExtra("topicID", topicID);
        activity.startActivityForResult(intent, requestCode);
    }
}
