/*
 * Tests MyInteractionActivity: activity groups shown as tabs, a paged activity list with more and
 * refresh, a row's details and statistics, cancelling a registration, and how each failure reaches
 * its own text view. Before every test a login record for uid 1 is cached, so requests go out as
 * that user; open() launches the screen and waits for the three rows of the first page. Failures
 * are forced by replacing handlers on the shared server, stopping it, or removing the cached
 * app_token, and views are blanked between cases so each wait sees new output.
 */
package com.galvovex.sbxiangxinews.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;

import org.junit.Before;
import org.junit.Test;

import cache.CacheManager;
import server.NewsServer;

public class MyInteractionActivityTest extends AppTest {
    /**
     * An error envelope without the token message, used where a failure must not trigger token
     * renewal.
     */
    private static final String BUSY = "{\"success\":false,\"msg\":\"服务繁忙\"}";
    private MyInteractionActivity screen;

    /**
     * The screen reads the login at launch, so the record is written before each test opens it.
     */
    @Before
    public void openAsUserOne() {
        CacheManager.getInstance(ReaderApplication.applicationContext).put("login", "{\"uid\":1,\"userID\":\"1\",\"nickName\":\"读者一号\"}");
    }

    private void open() {
        screen = launch(MyInteractionActivity.class, new Intent());
        waitFor(() -> rows() == 3);
    }

    private int rows() {
        ListView list = screen.findViewById(R.id.activity_list);
        return list.getAdapter().getCount();
    }

    private String row(int i) {
        return String.valueOf(((ListView) screen.findViewById(R.id.activity_list)).getAdapter().getItem(i));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void tapRow(int i) {
        ListView list = screen.findViewById(R.id.activity_list);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void groupsAreTabsWhoseListsPageOnAndReload() {
        open();
        LinearLayout tabs = screen.findViewById(R.id.activity_groups);
        assertEquals(2, tabs.getChildCount());
        assertEquals("线下活动", ((Button) tabs.getChildAt(0)).getText().toString());
        assertTrue(row(0).startsWith("周末亲子阅读会"));

        // More appends the second page, one row (3 to 4); refresh then replaces the list with the
        // first page again.
        tap(R.id.activity_more);
        waitFor(() -> rows() == 4);
        assertTrue(row(3).startsWith("老街摄影采风"));
        // reload starts again from the first page
        tap(R.id.activity_refresh);
        waitFor(() -> rows() == 3);
        assertTrue(row(0).startsWith("周末亲子阅读会"));

        // The second tab loads its own list, which holds a single activity.
        tabs.getChildAt(1).performClick();
        waitFor(() -> row(0).startsWith("我的家乡征文"));
        assertEquals(1, rows());
    }

    @Test
    public void aRowShowsItsDetailsAndStatisticsAfterATokenTheServerRejected() {
        open();
        server.expireTokens();
        tapRow(0);
        waitFor(() -> text(R.id.activity_sata).length() > 0 && text(R.id.activity_details).length() > 0);
        assertTrue(text(R.id.activity_details).contains("地点：市图书馆二楼"));
        // The statistics show registrations out of capacity and views, and end with uid 1's
        // registration state for that activity.
        assertTrue(text(R.id.activity_sata).startsWith("报名 2/30 人 · 浏览 1"));
        assertTrue(text(R.id.activity_sata).endsWith("已报名"));
        // details and statistics were each refused, and each fetched a new token
        assertEquals(3, server.tokensIssued);
    }

    @Test
    public void cancellingAJoinedActivityRemovesTheRegistration() {
        open();
        tapRow(0);
        waitFor(() -> text(R.id.activity_sata).endsWith("已报名"));
        // Cancelling row 0, which uid 1 has joined, lowers the count from 2 to 1, turns the state
        // to 未报名, and leaves two entries in the server's registration list.
        tap(R.id.activity_cancel);
        waitFor(() -> text(R.id.activity_sata).endsWith("未报名"));
        assertEquals("已取消报名", text(R.id.activity_status));
        assertTrue(text(R.id.activity_sata).startsWith("报名 1/30 人"));
        assertEquals(2, server.data.getAsJsonArray("activityRegistrations").size());
    }

    @Test
    public void cancellingAnActivityNotJoinedShowsTheServersMessage() {
        open();
        // Row 1 is not joined, so cancelling it shows the server's own message rather than a fixed
        // text.
        tapRow(1);
        waitFor(() -> text(R.id.activity_sata).endsWith("未报名"));
        tap(R.id.activity_cancel);
        waitFor(() -> text(R.id.activity_status).equals("您未报名该活动"));
    }

    @Test
    public void failuresReachTheirOwnCallbacks() {
        open();
        // failed statistics are reported as such, and leave the details alone
        server.signed("/activity/getActiveSata", req -> BUSY);
        tapRow(1);
        waitFor(() -> text(R.id.activity_sata).equals("活动统计加载失败") && text(R.id.activity_details).startsWith("冬季环湖长跑"));

        // a failed page is an empty one: appended when loading more, shown alone on reload
        server.signed("/activity/getActiveList", req -> BUSY);
        // A BUSY page counts as empty: more appends nothing and reports 没有更多了, while refresh
        // clears the list to zero rows with 暂无活动.
        tap(R.id.activity_more);
        waitFor(() -> text(R.id.activity_status).equals("没有更多了"));
        assertEquals(3, rows());
        tap(R.id.activity_refresh);
        waitFor(() -> rows() == 0);
        assertEquals("暂无活动", text(R.id.activity_status));
    }

    @Test
    public void cancelledRequestsAndAFailedTokenEndAsFailures() {
        open();
        // the requests of a row, cancelled as when the screen closes, bring no late reply
        tapRow(0);
        // Cancelling right after the tap means the details end in the activity_details_fail text
        // instead of the loaded content.
        screen.presenter.cancelRequests();
        waitFor(() -> text(R.id.activity_details).length() > 0);
        assertEquals(screen.getString(R.string.activity_details_fail), text(R.id.activity_details));
        // a cancel that fails on the network, or gets no token, says so
        server.stop();
        tap(R.id.activity_cancel);
        // With the server stopped, the cancel's network error text names the local server address,
        // and that is what the status shows.
        waitFor(() -> text(R.id.activity_status).contains("127.0.0.1"));
        ((TextView) screen.findViewById(R.id.activity_status)).setText("");
        // Without a cached token the cancel must first ask the stopped server for one, and still
        // ends in the same network error.
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        tap(R.id.activity_cancel);
        waitFor(() -> text(R.id.activity_status).contains("127.0.0.1"));
        // so do a row's details and statistics, and the groups
        ((TextView) screen.findViewById(R.id.activity_details)).setText("");
        ((TextView) screen.findViewById(R.id.activity_sata)).setText("");
        tapRow(1);
        waitFor(() -> text(R.id.activity_details).equals(screen.getString(R.string.activity_details_fail))
                && text(R.id.activity_sata).equals(screen.getString(R.string.activity_sata_fail)));
        // Relaunching against the stopped server makes the groups and list fail, leaving the
        // empty-state text.
        screen = launch(MyInteractionActivity.class, new Intent());
        waitFor(() -> text(R.id.activity_status).equals("暂无活动"));
    }

    @Test
    public void aTokenRefusedOnEveryRetryEndsInAFailure() {
        open();
        // All five activity paths always answer with the token-invalid message, so every retry is
        // refused: details and statistics show their fail strings, cancel shows the message
        // itself, more reports no more, and a relaunch shows the empty state.
        String refused = "{\"success\":false,\"msg\":\"" + NewsServer.TOKEN_INVALID + "\"}";
        for (String path : new String[]{"/activity/getGroup", "/activity/getActiveList", "/activity/getActiveInfo", "/activity/getActiveSata", "/activity/cancleActive"}) {
            server.signed(path, req -> refused);
        }
        tapRow(0);
        waitFor(() -> text(R.id.activity_details).equals(screen.getString(R.string.activity_details_fail))
                && text(R.id.activity_sata).equals(screen.getString(R.string.activity_sata_fail)));
        tap(R.id.activity_cancel);
        waitFor(() -> text(R.id.activity_status).equals(NewsServer.TOKEN_INVALID));
        tap(R.id.activity_more);
        waitFor(() -> text(R.id.activity_status).equals("没有更多了"));
        screen = launch(MyInteractionActivity.class, new Intent());
        waitFor(() -> text(R.id.activity_status).equals("暂无活动"));
    }
}
