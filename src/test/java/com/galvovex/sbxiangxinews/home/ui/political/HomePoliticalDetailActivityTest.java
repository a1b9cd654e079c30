/*
 * Tests for the political column detail screen. `open` launches it with a `NewColumn` extra and
 * waits for the first page of nine articles. The list's adapter is a `HeaderViewListAdapter`
 * wrapping the news adapter: the helpers count and read only the wrapped rows. Position 0 is a
 * header whose tap refreshes, and the single footer's tap loads the next page. Tests change
 * `server.data` mid-run to alter what the next request returns.
 */
package com.galvovex.sbxiangxinews.home.ui.political;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.bean.NewColumn;
import com.galvovex.sbxiangxinews.home.ui.HomeInviteCodeWebViewActivity;
import com.galvovex.sbxiangxinews.widget.ListViewOfNews;

import com.google.gson.JsonArray;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HomePoliticalDetailActivityTest extends AppTest {
    private HomePoliticalDetailActivity screen;

    private void open() {
        NewColumn column = new NewColumn();
        // Column 31 picks the server's article set stored under key "31". The name and description
        // are what the header shows.
        column.columnID = 31;
        column.columnName = "市长信箱";
        column.description = "市长 王明";
        screen = launch(HomePoliticalDetailActivity.class, new Intent().putExtra("political_column", column));
        // A first page holds nine articles, and the test server has ten for this column.
        waitFor(() -> articles() == 9);
    }

    private ListViewOfNews list() {
        return screen.findViewById(R.id.lv_home_political_detail_newlist);
    }

    private HeaderViewListAdapter adapter() {
        // The cast holds because the list has header and footer views, so ListView wraps its
        // adapter.
        return (HeaderViewListAdapter) list().getAdapter();
    }

    private int articles() {
        // Counts articles only, leaving out the header and footer rows.
        return adapter().getWrappedAdapter().getCount();
    }

    private String article(int i) {
        // Each wrapped item is a map with a "title" entry.
        return ((HashMap<?, ?>) adapter().getWrappedAdapter().getItem(i)).get("title").toString();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theHeaderAndTheColumnsNewsRefreshAndLoadMore() {
        open();
        assertEquals("市长信箱", text(R.id.tv_political_detail_name));
        assertEquals("市长 王明", text(R.id.tv_political_detail_jop));
        // the first row of the reply is the column's own: its abstract heads the page
        assertEquals("市长信箱受理市民来信来访，来信在五个工作日内答复。", text(R.id.tv_political_detail_des_top));
        assertEquals("市长信箱本周答复来信二十件", article(0));

        // While more pages remain there is one footer. Tapping it loads the tenth article, after
        // which the footer is gone because the column has no more.
        assertEquals(1, adapter().getFootersCount());
        adapter().getView(adapter().getCount() - 1, null, list()).performClick();
        waitFor(() -> articles() == 10);
        assertEquals("关于冬季供暖温度的答复", article(9));
        assertEquals(0, adapter().getFootersCount());

        // Tapping the header at position 0 refreshes the list back to the first page of nine and
        // brings the footer back.
        adapter().getView(0, null, list()).performClick();
        waitFor(() -> articles() == 9 && adapter().getFootersCount() == 1);
        assertEquals("市长信箱本周答复来信二十件", article(0));

        // after the last page, a refresh that brings nothing empties the list on screen
        adapter().getView(adapter().getCount() - 1, null, list()).performClick();
        waitFor(() -> articles() == 10);
        // Replacing the column's articles with an empty array makes the next refresh return
        // nothing.
        server.data.getAsJsonObject("politicalArticles").add("31", new JsonArray());
        adapter().getView(0, null, list()).performClick();
        waitFor(() -> articles() == 0);
        // Equal counts show the ListView was told about the emptied adapter.
        assertEquals(adapter().getCount(), list().getCount());
    }

    @Test
    public void anArticleOpensItsPage() {
        open();
        // The first article sits just after the header rows.
        adapter().getView(adapter().getHeadersCount(), null, list()).performClick();
        Intent page = nextStarted();
        assertEquals(HomeInviteCodeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("市长信箱本周答复来信二十件", page.getStringExtra("news_title"));
    }

    @Test
    public void theDescriptionTabShowsTheColumnsPage() {
        open();
        screen.findViewById(R.id.tv_show_political_detail_des).performClick();
        WebView page = screen.findViewById(R.id.webview_political_detail_des_bottom);
        // The description HTML is loaded asynchronously, so the test waits for the WebView's first
        // `loadDataWithBaseURL` call.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>市长信箱由市长办公室受理，来信在五个工作日内答复。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, list().getVisibility());

        // Switching back to the news tab shows the list and hides the page.
        screen.findViewById(R.id.tv_show_political_about_newslit).performClick();
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void theHeaderOpensTheOfficialsPage() {
        open();
        screen.findViewById(R.id.user_layout).performClick();
        Intent intent = nextStarted();
        assertEquals(PoliticalUserDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The official's page is launched from the started Intent, to check that it carries the
        // column's name, job and description.
        PoliticalUserDetailActivity official = launch(PoliticalUserDetailActivity.class, intent);
        assertEquals("市长信箱", ((TextView) official.findViewById(R.id.political_user_name)).getText().toString());
        assertEquals("市长 王明", ((TextView) official.findViewById(R.id.political_user_job)).getText().toString());
        assertTrue(((TextView) official.findViewById(R.id.political_user_des)).getText().toString().startsWith("市长信箱受理市民来信来访"));
    }

    @Test
    public void onWiFiTheOfficialsPageShowsTheColumnsOwnPicture() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Application setup runs again after the network is faked as WiFi, so it runs under that
        // network state.
        ReaderApplication.getInstace().onCreate();
        NewColumn column = new NewColumn();
        column.imgUrl = server.url() + "/global/app/v1/common/img/default_user_head_icon.png";
        ImageView head = launch(PoliticalUserDetailActivity.class, new Intent().putExtra("column", column)).findViewById(R.id.political_user_head);
        // A drawable reporting -1 was not created from a resource id, meaning the head shows a
        // loaded picture rather than a resource image.
        waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
    }
}
