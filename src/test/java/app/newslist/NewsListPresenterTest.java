/*
 * Tests the home screen's news list from end to end: the rows read from the adapter,
 * pull-to-refresh and the load-more footer, row taps that start other screens, token renewal after
 * expiry, and the server flag that closes the app. Each test waits on the main looper for the
 * server's replies. The fields home and list are set by open() and used by the assertions that
 * follow it.
 */
package app.newslist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.galvovex.sbxiangxinews.NewsAppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.home.ui.HomeActivity;
import com.galvovex.sbxiangxinews.home.ui.NewsListHolder;
import com.galvovex.sbxiangxinews.home.ui.NewsListActivity;
import com.galvovex.sbxiangxinews.newsdetail.ui.LivingActivity;
import com.galvovex.sbxiangxinews.newsdetail.ui.SpecialColumnActivity;
import com.galvovex.sbxiangxinews.widget.PullListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cache.CacheManager;

public class NewsListPresenterTest extends NewsAppTest {
    private HomeActivity home;
    private ListView list;

    /**
     * Launches the home screen and returns its rows once the first reply fills the list. The
     * returned list is a snapshot, so later checks call rows(list) again.
     */
    private List<String> open() {
        home = launch(HomeActivity.class, new Intent());
        list = home.findViewById(R.id.news_list);
        waitFor(() -> rows(list).size() > 0);
        return rows(list);
    }

    @Test
    public void theHomeShowsTheNewsPullsToRefreshAndLoadsTheNextPage() {
        List<String> rows = open();
        assertEquals("要闻 | 公告", rows.get(0));
        assertEquals("跨年晚会现场直播 | 直播 · 2026-12-14 20:00:00 · 评论 1", rows.get(1));
        assertEquals("市区新增三条公交线路 | 2026-12-14 08:00:00 · 评论 2", rows.get(2));
        // Nine rows: the notices row at 0, then the seeded items. The footer says there is nothing
        // more.
        assertEquals(9, rows.size());
        assertEquals("没有更多了", footer(list).getText().toString());

        // Adding 21 newer articles to column 12 and pulling gives 21 rows, with the newest added
        // one, 新闻20, just below the notices row, and a footer that offers more. The load-more tap
        // brings the list to 30, the 9 first rows plus the 21 added, ending with the oldest seeded
        // article.
        addArticles("12", 21);
        pull(list);
        waitFor(() -> rows(list).size() == 21);
        assertEquals("新闻20 | 2026-12-15 20:00:00 · 评论 0", rows(list).get(1));
        assertEquals("点击加载更多", footer(list).getText().toString());
        footer(list).performClick();
        waitFor(() -> rows(list).size() == 30);
        assertEquals("雪天公交调整 | 2026-12-10 08:00:00 · 评论 0", rows(list).get(29));
        assertEquals("没有更多了", footer(list).getText().toString());

        // a first load after a load-more replaces the list
        NewsListHolder holder = new NewsListHolder(home, (PullListView) list);
        NewsListPresenter presenter = new NewsListPresenter(home, 0, "首页", "", holder);
        holder.bind(presenter, presenter::loadMore);
        presenter.loadData();
        waitFor(() -> footer(list).getText().toString().equals("点击加载更多"));
        footer(list).performClick();
        waitFor(() -> rows(list).size() == 30);
        presenter.loadData();
        waitFor(() -> rows(list).size() == 21);
    }

    @Test
    public void aRowOpensTheLiveTheSpecialColumnOrTheNoticesColumn() {
        open();
        // Position 1 is the live row, 3 the special-column row and 0 the notices row. nextStarted
        // takes the started screens off the queue in the order the taps made them.
        list.performItemClick(null, 1, 0);
        Intent live = nextStarted();
        assertEquals(LivingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("301", live.getStringExtra("articleId"));
        list.performItemClick(null, 3, 0);
        Intent special = nextStarted();
        assertEquals(SpecialColumnActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("31", special.getStringExtra("cid"));
        list.performItemClick(null, 0, 0);
        assertEquals(NewsListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anExpiredTokenIsRenewedAndAFailureIsShown() {
        open();
        // With the tokens expired, the pull shows the one new article (ten rows) only if the token
        // is renewed and the request repeated.
        server.expireTokens();
        addArticles("12", 1);
        pull(list);
        waitFor(() -> rows(list).size() == 10);

        // a token always rejected: three renewals, then the stored list
        server.signed("/api/getMyArticlesStat", req -> "{\"success\":false,\"msg\":\"token失效\"}");
        // Renewals are counted from here, so tokens issued earlier in the test are not part of the
        // expected three.
        int issued = server.tokensIssued;
        pull(list);
        waitFor(() -> server.tokensIssued == issued + 3 && footer(list).getText().toString().equals("没有更多了"));
        assertEquals(10, rows(list).size());

        // no token to be had
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        // The server is stopped as well, so no token can be issued and the footer shows the
        // failure text.
        server.stop();
        pull(list);
        waitFor(() -> footer(list).getText().toString().equals("加载失败，下拉重试"));
    }

    @Test
    public void theServerCanCloseTheApp() {
        // The flag goes into the server data before the launch. The close dialog appears only
        // after a reply, so the test waits until Robolectric records a dialog.
        server.data.addProperty("newsCloseApp", "1");
        ReaderApplication.getInstace().isAgreePrivacy = true;
        HomeActivity home = launch(HomeActivity.class, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("本应用已停止服务", shadowOf(dialog).getMessage().toString());
        // The positive button finishes the home screen. isFinishing turns true once the looper has
        // run the click's work.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(home::isFinishing);
    }
}
