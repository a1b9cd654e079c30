/*
 * Tests the column screen, which fills two lists, sub-columns and the column's feed, from separate
 * requests. Before each test the app's configresponse is parsed from the stub server's config data
 * and user 1 is logged in. This means every screen opens with both config and login already in
 * place. items renders any ListView's adapter items as strings, and text reads a TextView, which
 * the tests use for each list's own state label.
 */
package com.galvovex.sbxiangxinews.subscribe.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.welcome.beans.ConfigResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import app.net.RequestManager;

public class SubColumnActivityTest extends AppTest {

    @Before
    public void serverConfigLoaded() {
        // JUnit runs this before every test, parsing the JSON text of server.data's "config" entry
        // into the application's config.
        ReaderApplication.getInstace().configresponse = ConfigResponse.objectFromData(server.data.get("config").toString());
        MySubActivityKTest.login(1);
    }

    static SubColumnActivity open(String cid) {
        // The column name is fixed, so only cid changes between tests.
        return launch(SubColumnActivity.class, new Intent(ReaderApplication.applicationContext, SubColumnActivity.class).putExtra("cid", cid).putExtra("columnName", "栏目"));
    }

    static List<String> items(SubColumnActivity screen, int list) {
        ListAdapter adapter = ((ListView) screen.findViewById(list)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    static String text(SubColumnActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aColumnShowsItsSubColumnsAndItsFeed() {
        SubColumnActivity screen = open("21");
        // The two lists load independently, so the test waits until each one has items.
        waitFor(() -> !items(screen, R.id.sub_columns_list).isEmpty() && !items(screen, R.id.sub_detail_list).isEmpty());
        // the reply is read decrypted, and the column asked for is the one sent as cid
        assertEquals(List.of("城事交通", "城事教育"), items(screen, R.id.sub_columns_list));
        // Each feed item shows its title and time separated by a newline.
        assertEquals(List.of("地铁二号线年底通车\n2026-12-14 09:00:00", "老旧小区加装电梯提速\n2026-12-13 10:00:00"), items(screen, R.id.sub_detail_list));
        assertEquals("21", server.last.param("cid"));

        // Position 1 is the second sub-column, 城事教育, and the intent it starts must carry cid
        // "212".
        screen.<ListView>findViewById(R.id.sub_columns_list).performItemClick(null, 1, 1);
        assertEquals("212", nextStarted().getStringExtra("cid"));
    }

    @Test
    public void anUnknownColumnReportsTheFailureOnBothLists() {
        SubColumnActivity screen = open("99");
        // Waits until both state labels have left the loading text. The lists then fail
        // differently: the sub-column list shows the generic failure, and the feed shows the
        // server's own message.
        waitFor(() -> !text(screen, R.id.sub_columns_state_tv).equals("正在加载…") && !text(screen, R.id.sub_detail_state_tv).equals("正在加载…"));
        assertEquals("加载失败", text(screen, R.id.sub_columns_state_tv));
        assertEquals("栏目不存在", text(screen, R.id.sub_detail_state_tv));
    }

    @Test
    public void subColumnsAreReloadedWithANewTokenWhenTheOldOneIsRefused() {
        String[] token = new String[1];
        RequestManager.getInstance().fetchAppToken(result -> token[0] = result);
        waitFor(() -> token[0] != null);
        // A valid token is fetched and then expired, so the first sub-column request is refused
        // and must be repeated with a new token; success leaves the state label empty.
        server.expireTokens();
        SubColumnActivity screen = open("21");
        waitFor(() -> items(screen, R.id.sub_columns_list).size() == 2);
        assertEquals("", text(screen, R.id.sub_columns_state_tv));

        // a token always refused: three reloads, then the failure
        server.signed("/subscribe/getSubColumnsDy", req -> "{\"success\":false,\"msg\":\"token失效\"}");
        // A fresh screen is opened so the refusing handler applies from its very first request.
        SubColumnActivity again = open("21");
        waitFor(() -> text(again, R.id.sub_columns_state_tv).equals("加载失败"));
    }
}
