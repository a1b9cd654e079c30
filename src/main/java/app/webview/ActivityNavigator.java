package app.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Opens the app's screens from what a caller hands over. */
public class ActivityNavigator {

    /** A link's web page (bundle: url, title, isShowShare). */
    public static void startLinkWebView(Context context, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("url")));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
