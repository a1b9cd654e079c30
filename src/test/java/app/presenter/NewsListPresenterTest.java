/*
 * Tests NewsListActivity opened for the user's own lists and for a plain column. open() builds the
 * intent the screen reads, with the history flag, history type, title and a Column, and returns
 * the screen's list view. The second test pages a column, checks that a fresh presenter's start
 * replaces the rows rather than appending to them, and walks through the token-renewal and
 * no-token failures.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.galvovex.sbxiangxinews.NewsAppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.bean.Column;
import com.galvovex.sbxiangxinews.home.ui.NewsListActivity;
import com.galvovex.sbxiangxinews.home.ui.NewsListHolder;
import com.galvovex.sbxiangxinews.widget.PullListView;

import java.util.Arrays;

import org.junit.Test;

import cache.CacheManager;

public class NewsListPresenterTest extends NewsAppTest {

    /** As the user centre opens the user's own lists: the column -1 and a history type. */
    private ListView open(String historyType, Column column) {
        Intent intent = new Intent().putExtra("isReadHistoryClassBook", true).putExtra("historyType", historyType)
                .putExtra("titleName", "我的课程").putExtra("column", column);
        return launch(NewsListActivity.class, intent).findViewById(R.id.news_list);
    }

    private static Column column(int id) {
        Column column = new Column();
        column.setColumnId(id);
        return column;
    }

    @Test
    public void theUsersOwnListShowsItsArticlesAndAnEmptyOneSaysSo() {
        login(1);
        ListView list = open("1", column(-1));
        // The wait ends on any footer but the loading one, whether or not rows arrived. The assert
        // then checks the two articles of history type 1.
        waitFor(() -> !footer(list).getText().toString().equals("正在加载…"));
        assertEquals(Arrays.asList("市区新增三条公交线路 | 2026-12-14 08:00:00 · 评论 2", "图书馆延长开放时间 | 2026-12-12 10:00:00 · 评论 0"), rows(list));

        // History type 2 gives user 1 no articles, so the footer shows the empty text.
        ListView empty = open("2", column(-1));
        waitFor(() -> footer(empty).getText().toString().equals("暂无内容"));
    }

    @Test
    public void aColumnPagesAndAFailureReachesTheScreen() {
        // Column 12 then holds 21 articles, its seeded one and the 20 added. That is a first page
        // of 20, and one more row after the load-more tap.
        addArticles("12", 20);
        ListView list = open("", column(12));
        NewsListActivity screen = (NewsListActivity) list.getContext();
        waitFor(() -> footer(list).getText().toString().equals("点击加载更多"));
        footer(list).performClick();
        waitFor(() -> rows(list).size() == 21);
        assertEquals("没有更多了", footer(list).getText().toString());

        // a first load after a load-more replaces the list
        NewsListHolder holder = new NewsListHolder(screen, (PullListView) list);
        NewsListPresenter presenter = new NewsListPresenter(screen, 12, "", "", holder);
        holder.bind(presenter, presenter::loadMore);
        presenter.start();
        waitFor(() -> footer(list).getText().toString().equals("点击加载更多"));
        footer(list).performClick();
        waitFor(() -> rows(list).size() == 21);
        presenter.start();
        waitFor(() -> rows(list).size() == 20 && footer(list).getText().toString().equals("点击加载更多"));

        // a token always rejected: three renewals, then the stored list
        server.signed("/api/getMyArticlesStat", req -> "{\"success\":false,\"msg\":\"token失效\"}");
        // The rejected renewals end with the stored first page: 20 rows, and a footer that still
        // offers more.
        int issued = server.tokensIssued;
        pull(list);
        waitFor(() -> server.tokensIssued == issued + 3 && footer(list).getText().toString().equals("点击加载更多"));
        assertEquals(20, rows(list).size());

        // no token to be had
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        server.stop();
        pull(list);
        waitFor(() -> footer(list).getText().toString().equals("加载失败，下拉重试"));
    }
}
