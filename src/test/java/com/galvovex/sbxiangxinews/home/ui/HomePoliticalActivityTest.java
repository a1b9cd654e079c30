/*
 * Drives HomePoliticalActivity's question list through paging, tabs, catalogs, keyword search, the
 * user's own questions, the answer and statistics shown for a row, and navigation from its column
 * cells. Every test first calls open(), which launches the screen and waits for the three rows of
 * the first page, so each assertion starts from that state. The helpers read the political_list
 * adapter directly and click views in place. Failure paths come from reconfiguring the shared
 * server mid-test: expiring tokens, rejecting handlers, or stopping it.
 */
package com.galvovex.sbxiangxinews.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.bean.NewColumn;
import com.galvovex.sbxiangxinews.home.ui.political.HomePoliticalDetailActivity;
import com.galvovex.sbxiangxinews.memberCenter.ui.LoginActivity;

import java.time.Duration;

import org.junit.Test;

import cache.CacheManager;

public class HomePoliticalActivityTest extends AppTest {
    private HomePoliticalActivity screen;

    /**
     * The two extras thisAttID and theParentColumnName are what the screen is launched with; the
     * column test passes values taken from an intent the screen itself started, so a sub-column
     * page opens just as the app would open it.
     */
    private void open(int group, String name) {
        screen = launch(HomePoliticalActivity.class, new Intent().putExtra("thisAttID", group).putExtra("theParentColumnName", name));
    }

    /**
     * The first page arrives asynchronously, so the wait is needed; later row counts such as 3 to
     * 5 assume this three-row starting page.
     */
    private void open() {
        open(0, "问政");
        waitFor(() -> rows() == 3);
    }

    private int rows() {
        return ((ListView) screen.findViewById(R.id.political_list)).getAdapter().getCount();
    }

    /**
     * A row is compared through its adapter item's string form, which the assertions expect to
     * begin with the question title, a newline and the asker's name.
     */
    private String row(int i) {
        return String.valueOf(((ListView) screen.findViewById(R.id.political_list)).getAdapter().getItem(i));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * performItemClick needs a row view, so one is built from the adapter with no recycled view,
     * and the index is passed as both position and id.
     */
    private void tapRow(int i) {
        ListView list = screen.findViewById(R.id.political_list);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private LinearLayout group(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void questionsAreChosenByColumnCatalogAndKeywordPageByPage() {
        open();
        assertTrue(row(0).startsWith("公交12路何时恢复夜班？\n读者一号"));
        // typed but not searched: the pages go on with the search shown
        ((TextView) screen.findViewById(R.id.political_keyword)).setText("幼儿园");
        // The keyword is typed but search is never tapped, so this page is fetched without it: two
        // more rows arrive (3 to 5), and being the last page, the status reads 没有更多了 and the more
        // button is disabled.
        tap(R.id.political_more);
        waitFor(() -> rows() == 5);
        assertEquals("没有更多了", text(R.id.political_status));
        assertFalse(screen.findViewById(R.id.political_more).isEnabled());
        ((TextView) screen.findViewById(R.id.political_keyword)).setText("");

        // Tabs and catalogs load separately from the list, so four tabs and two catalogs are
        // awaited before the third tab, labelled 投诉, is clicked.
        waitFor(() -> group(R.id.political_tabs).getChildCount() == 4 && group(R.id.political_catalogs).getChildCount() == 2);
        assertEquals("投诉", ((Button) group(R.id.political_tabs).getChildAt(2)).getText().toString());
        group(R.id.political_tabs).getChildAt(2).performClick();
        waitFor(() -> row(0).startsWith("老街路口信号灯故障"));
        assertEquals(2, rows());
        // The second catalog replaces the list with another two rows, and the keyword search that
        // follows under the same choices leaves a single row.
        group(R.id.political_catalogs).getChildAt(1).performClick();
        waitFor(() -> row(0).startsWith("建议学校周边增设减速带"));
        assertEquals(2, rows());
        ((TextView) screen.findViewById(R.id.political_keyword)).setText("幼儿园");
        tap(R.id.political_search);
        waitFor(() -> rows() == 1 && row(0).startsWith("幼儿园报名"));
    }

    @Test
    public void myQuestionsAreTheLoggedInUsersOwn() {
        open();
        // With no login record cached, the button starts LoginActivity instead of loading; once
        // the uid 1 record is written, the same tap lists that user's two questions.
        tap(R.id.political_mine);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        CacheManager.getInstance(ReaderApplication.applicationContext).put("login", "{\"uid\":1,\"userID\":\"1\",\"nickName\":\"读者一号\"}");
        tap(R.id.political_mine);
        waitFor(() -> rows() == 2);
        assertTrue(row(0).startsWith("公交12路"));
        assertTrue(row(1).startsWith("建议学校"));
    }

    @Test
    public void aQuestionShowsItsAnswerAndStatisticsAfterATokenTheServerRejected() {
        open();
        // Expiring the tokens makes the next signed request be refused, so details that still
        // appear prove the token was renewed and the request retried.
        server.expireTokens();
        tapRow(0);
        waitFor(() -> text(R.id.political_details).length() > 0 && text(R.id.political_stat).length() > 0);
        assertTrue(text(R.id.political_details).endsWith("交通运输局 答复（2026-12-11 10:00）：\n12路夜班车将于下周一恢复运营。"));
        assertEquals("浏览 13 · 点赞 3 · 评论 1", text(R.id.political_stat));

        // The third row has no reply, so its details end with 尚未答复 instead of a department's
        // answer.
        tapRow(2);
        waitFor(() -> text(R.id.political_details).startsWith("建议学校"));
        assertTrue(text(R.id.political_details).endsWith("尚未答复"));

        // every renewed token serves the page, however often the token expires
        for (String keyword : new String[]{"幼儿园", "", "幼儿园", ""}) {
            server.expireTokens();
            ((TextView) screen.findViewById(R.id.political_keyword)).setText(keyword);
            tap(R.id.political_search);
            waitFor(() -> rows() == (keyword.isEmpty() ? 3 : 1));
        }
        // a token the details always reject: three renewals, then the failure shows
        server.signed("/politics/getPoliticsInfo", req -> "{\"success\":false,\"msg\":\"token失效\"}");
        // The issue count is read before the tap so that exactly three renewals can be counted
        // before the screen gives up and shows 加载失败.
        int issued = server.tokensIssued;
        tapRow(0);
        waitFor(() -> text(R.id.political_status).equals("加载失败"));
        assertEquals(issued + 3, server.tokensIssued);
    }

    @Test
    public void aFailedPageIsShownAsSuch() {
        open();
        server.signed("/politics/getPoliticalList", req -> "{\"success\":false,\"msg\":\"服务繁忙\"}");
        tap(R.id.political_search);
        waitFor(() -> text(R.id.political_status).equals("加载失败"));
        // A failed page leaves the rows already shown in place.
        assertEquals(3, rows());

        // a blank reply too
        ((TextView) screen.findViewById(R.id.political_status)).setText("");
        // signedPlain returns an empty body instead of a JSON envelope, and that is also shown as
        // a failure.
        server.signedPlain("/politics/getPoliticalList", req -> "");
        tap(R.id.political_search);
        waitFor(() -> text(R.id.political_status).equals("加载失败"));

        // statistics whose token is always refused: three renewals, then the failure
        ((TextView) screen.findViewById(R.id.political_status)).setText("");
        server.signed("/politics/getPoliticalStatDy", req -> "{\"success\":false,\"msg\":\"token失效\"}");
        tapRow(0);
        waitFor(() -> text(R.id.political_status).equals("加载失败"));

        // no token to be had
        ((TextView) screen.findViewById(R.id.political_status)).setText("");
        // With the cached token removed and the server stopped, no token can be fetched at all.
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        server.stop();
        tap(R.id.political_search);
        waitFor(() -> text(R.id.political_status).equals("加载失败"));
    }

    @Test
    public void politicalColumnsOpenTheirPageOrTheirSubColumns() throws Exception {
        open();
        LinearLayout cells = group(R.id.political_columns);
        // Column cells load asynchronously, so the wait for two cells precedes reading them.
        waitFor(() -> cells.getChildCount() == 2);
        assertEquals("市长信箱", ((TextView) cells.getChildAt(0).findViewById(R.id.political_column_name)).getText().toString());
        assertEquals("市长 王明", ((TextView) cells.getChildAt(0).findViewById(R.id.political_column_desc)).getText().toString());

        cells.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(HomePoliticalDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first cell opens the detail screen and carries its NewColumn, columnID 31, as
        // political_column.
        assertEquals(31, ((NewColumn) detail.getSerializableExtra("political_column")).columnID);

        // Main-looper time is advanced by 600 ms between the two cell clicks before the second
        // click is expected to start an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        cells.getChildAt(1).performClick();
        Intent sub = nextStarted();
        assertEquals(HomePoliticalActivity.class.getName(), sub.getComponent().getClassName());
        // The second cell has sub-columns, so it starts this same activity; opening it with the
        // started intent's extras gives the title 部门问政 and a single column cell.
        open(sub.getIntExtra("thisAttID", 0), sub.getStringExtra("theParentColumnName"));
        assertEquals("部门问政", screen.getTitle().toString());
        waitFor(() -> group(R.id.political_columns).getChildCount() == 1);
        assertEquals("交通运输局", ((TextView) group(R.id.political_columns).getChildAt(0).findViewById(R.id.political_column_name)).getText().toString());
    }
}
