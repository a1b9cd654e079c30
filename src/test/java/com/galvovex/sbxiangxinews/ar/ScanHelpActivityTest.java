/*
 * Checks the scan help screen. With no extras it shows its default title and help page, its
 * loading indicator follows the page's progress, and links load in the same web view. With title
 * and url extras it shows those instead.
 */
package com.galvovex.sbxiangxinews.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.WebAppTest;

import org.junit.Test;

public class ScanHelpActivityTest extends WebAppTest {

    @Test
    public void theHelpPageShowsWithItsLoadingIndicatorAndKeepsItsLinksInPlace() {
        ScanHelpActivity screen = launch(ScanHelpActivity.class, new Intent());
        WebView web = webIn(screen, R.id.fl_scan_help);
        assertEquals("扫一扫帮助", screen.getTitle().toString());
        assertEquals("https://cloud.example/global/user/mobile/config/ar_about.html", loaded(web).get(0));
        View indicator = screen.findViewById(R.id.avi);
        // Progress 100 from the chrome client hides the indicator, and a new page start shows it
        // again.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        waitFor(() -> indicator.getVisibility() == View.GONE);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://cloud.example/next.html", null);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // true means the client took the link itself, and it loaded the link into this same web
        // view.
        assertTrue(tapLink(web, "https://cloud.example/next.html"));
        assertEquals("https://cloud.example/next.html", lastLoaded(web));

        // web_title and web_url replace the defaults, and the first URL the new view loads is the
        // one given.
        ScanHelpActivity other = launch(ScanHelpActivity.class, new Intent().putExtra("web_title", "活动说明").putExtra("web_url", server.url() + "/uc/ruleDefine"));
        assertEquals("活动说明", other.getTitle().toString());
        assertEquals(server.url() + "/uc/ruleDefine", loaded(webIn(other, R.id.fl_scan_help)).get(0));
    }
}
