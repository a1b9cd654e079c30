/*
 * Tests that a live article's screen shows its reports, header and comments, and picks up a report
 * added on the server while it is open. It also checks that the screen stops asking for the live
 * once it is destroyed. The server counts live list requests, so a count that stays the same after
 * closing shows the polling has ended.
 */
package app.newsdetail.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.NewsAppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.newsdetail.ui.LivingActivity;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ArticleDetailPresenterTest extends NewsAppTest {

    private int liveRequests() {
        return server.data.get("liveListRequests").getAsInt();
    }

    @Test
    public void theLiveShowsItsReportsAndCommentsUpdatesWhileOpenAndStopsWhenClosed() throws Exception {
        login(1);
        ActivityController<LivingActivity> controller = Robolectric.buildActivity(LivingActivity.class,
                new Intent().putExtra("articleId", "301").putExtra("linkID", "301").putExtra("title", "跨年晚会现场直播")).setup();
        LivingActivity screen = controller.get();
        ListView reports = screen.findViewById(R.id.live_reports);
        ListView comments = screen.findViewById(R.id.live_comments);
        // Waits for both lists, since the reports and the comments load separately.
        waitFor(() -> rows(reports).size() == 2 && rows(comments).size() == 1);
        assertEquals("2026-12-14 20:00:00  晚会正式开始", rows(reports).get(0));
        assertEquals("跨年晚会现场直播\n晚会将于20点开始", ((TextView) screen.findViewById(R.id.live_header)).getText().toString());
        assertEquals(Arrays.asList("读者二号：现场好热闹"), rows(comments));

        JsonObject report = new JsonObject();
        report.addProperty("fileID", 3003);
        report.addProperty("content", "倒计时开始");
        report.addProperty("publishTime", "2026-12-14 23:59:00");
        server.data.getAsJsonObject("lives").getAsJsonObject("301").getAsJsonArray("list").add(report);
        waitFor(() -> rows(reports).size() == 3);
        // The new report appears first, with no action from the test, so the screen fetches it on
        // its own and lists reports newest first.
        assertEquals("2026-12-14 23:59:00  倒计时开始", rows(reports).get(0));
        assertTrue(((TextView) screen.findViewById(R.id.live_state)).getText().toString().startsWith("直播实时更新中"));

        controller.pause().stop().destroy();
        // Takes the count after destroy, then waits 3.5 seconds and lets any due work run. An
        // unchanged count means no live request was made after the screen closed.
        int requests = liveRequests();
        Thread.sleep(3500);
        waitFor(() -> true);
        assertEquals(requests, liveRequests());
    }
}
