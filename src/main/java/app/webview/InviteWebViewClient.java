package app.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvovex.sbxiangxinews.util.StringUtils;

/**
 * The client of an article's or invite page's web view: a share link of the page
 * (xkyapp://appShare?...) shares the page's article (its id and share picture).
 */
public class InviteWebViewClient extends WebViewClient {
    protected final String sharePic;
    protected final String articleId;
    protected final String columnName;
    protected final Context context;
    protected final Activity activity;

    public InviteWebViewClient(String sharePic, String title, String content, String articleId, String columnId,
                               String columnName, Context context, Activity activity) {
        this.sharePic = sharePic;
        this.articleId = articleId;
        this.columnName = columnName;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.contains("xkyapp://appShare?")) {
            StringUtils.handleShare(context, articleId, url, null);
            return true;
        }
        return false;
    }
}
