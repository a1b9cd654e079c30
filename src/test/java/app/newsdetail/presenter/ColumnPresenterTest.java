/*
 * Drives the special-column screen against the test server. Each test launches the screen with a
 * column id in the "cid" extra, waits on the main looper until the list or the state text fills,
 * and reads the rows through NewsAppTest's helpers. The tests cover a good load and a tap onward,
 * the saved copy used when the server is gone, and the failure text shown for a refusal, a missing
 * token or an unknown id.
 */
package app.newsdetail.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.NewsAppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.bean.Column;
import com.galvovex.sbxiangxinews.home.ui.NewsListActivity;
import com.galvovex.sbxiangxinews.newsdetail.ui.SpecialColumnActivity;

import java.util.Arrays;

import org.junit.Test;

import cache.CacheManager;

public class ColumnPresenterTest extends NewsAppTest {

    @Test
    public void theSpecialColumnShowsItsArticleAndSubColumnsWhichOpenTheirLists() {
        SpecialColumnActivity screen = launch(SpecialColumnActivity.class, new Intent().putExtra("cid", "31").putExtra("fileID", "401"));
        ListView list = screen.findViewById(R.id.special_list);
        TextView header = screen.findViewById(R.id.special_header);
        // The rows and the header fill from the load, so the wait covers both before either is
        // checked.
        waitFor(() -> rows(list).size() == 2 && header.length() > 0);
        assertEquals("冬季出行专题\n出行提示汇总", header.getText().toString());
        assertEquals(Arrays.asList("公交 | 雪天公交调整", "自驾 | 高速路况提示"), rows(list));
        // The screen title is the header's first line, the part before the newline.
        assertEquals("冬季出行专题", screen.getTitle().toString());

        // Row 0 is the first sub-column. Its tap starts NewsListActivity with a Column whose id is
        // 32, not the screen's own 31.
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted();
        assertEquals(NewsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(32, ((Column) next.getSerializableExtra("column")).getColumnId());
    }

    @Test
    public void withoutNetworkTheSpecialColumnShowsItsSavedCopy() {
        // This first launch, with the server up, leaves the copy that the offline launch below
        // reads.
        SpecialColumnActivity online = launch(SpecialColumnActivity.class, new Intent().putExtra("cid", "31"));
        waitFor(() -> rows(online.findViewById(R.id.special_list)).size() == 2);
        // a refusal of the server is not kept as the saved copy
        server.signed("/api/getSubColumnsDy", req -> "{\"success\":false,\"msg\":\"栏目已下线\"}");
        // The refusal shows the failure text. The copy from the first launch stays in place, which
        // the offline launch still finding two rows bears out.
        TextView refused = launch(SpecialColumnActivity.class, new Intent().putExtra("cid", "31")).findViewById(R.id.special_state);
        waitFor(() -> refused.getText().toString().equals("加载失败，下拉重试"));
        server.stop();
        // The server is stopped but a token is still cached, so the screen falls back to the saved
        // copy.
        SpecialColumnActivity offline = launch(SpecialColumnActivity.class, new Intent().putExtra("cid", "31"));
        ListView list = offline.findViewById(R.id.special_list);
        waitFor(() -> rows(list).size() == 2);
        assertEquals("公交 | 雪天公交调整", rows(list).get(0));

        // no token to be had
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        // With the server down and no token cached, the screen shows the failure text rather than
        // the copy.
        SpecialColumnActivity noToken = launch(SpecialColumnActivity.class, new Intent().putExtra("cid", "31"));
        TextView state = noToken.findViewById(R.id.special_state);
        waitFor(() -> state.getText().toString().equals("加载失败，下拉重试"));
    }

    @Test
    public void anUnknownColumnSaysSo() {
        // An id with no column in the server data gets the same failure text as a refusal, not an
        // empty list.
        SpecialColumnActivity screen = launch(SpecialColumnActivity.class, new Intent().putExtra("cid", "99"));
        TextView state = screen.findViewById(R.id.special_state);
        waitFor(() -> state.getText().toString().equals("加载失败，下拉重试"));
    }
}
