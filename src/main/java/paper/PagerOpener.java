/*
 * Builds the newspaper page's URL on the configured server and opens it in
 * HomeServiceWebViewActivity. The page is titled with the pager label from the app's user-center
 * config.
 */
package paper;

import android.content.Context;
import android.content.Intent;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.home.ui.service.HomeServiceWebViewActivity;
import com.galvovex.sbxiangxinews.util.StringUtils;

import share.ServerConfig;

/** Opens the digital newspaper (its web page) from a screen. */
public class PagerOpener {
    private final Context context;

    public PagerOpener(Context context) {
        this.context = context;
    }

    /** type: the newspaper; date: its issue, null for the latest. */
    public void open(String type, String date) {
        // Both parts are encoded by StringUtils.encode; for example, type "a" with a null date
        // gives the base URL followed by /paper?type=a.
        String url = ServerConfig.getInstance().getBaseUrl() + "/paper?type=" + StringUtils.encode(type) + (date == null ? "" : "&date=" + StringUtils.encode(date));
        context.startActivity(new Intent(context, HomeServiceWebViewActivity.class)
                .putExtra("url", url)
                .putExtra("columnName", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager));
    }
}
