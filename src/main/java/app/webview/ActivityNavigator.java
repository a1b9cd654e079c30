package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvovex.sbxiangxinews.home.ui.service.HomeServiceWebViewActivity;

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
}
