/*
 * Intercepts navigation in a web view. Any URL containing the share scheme goes to
 * StringUtils.handleShare with the stored article ID, and the web view does not load it; every
 * other URL loads normally. Of the constructor's arguments, only articleId and context are kept.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvovex.sbxiangxinews.util.StringUtils;

/**
 * The client of an article's or invite page's web view: a share link of the page
 * (xkyapp://appShare?...) shares what it names as the page's article.
 */
public class InviteWebViewClient extends WebViewClient {
    private final String articleId;
    private final Context context;

    public InviteWebViewClient(String sharePic, String title, String content, String articleId, String columnId,
                               String columnName, Context context, Activity activity) {
        this.articleId = articleId;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // contains is used rather than startsWith, so the share marker also matches anywhere
        // inside a longer URL. A null URL loads normally.
        if (url != null && url.contains("xkyapp://appShare?")) {
            StringUtils.handleShare(context, articleId, url, null);
            // Returning true stops the web view from trying to load the custom scheme itself.
            return true;
        }
        return false;
    }
}
