/*
 * Tests the subscription screen in Robolectric against the stub server from AppTest, and read the
 * screen back as plain strings. login writes a login record into CacheManager, and open launches
 * the screen with cid "0". rows renders each adapter row as "name|button", so assertions can
 * compare ordinary lists. Loading is asynchronous, so tests wait with waitFor instead of assuming
 * results are ready at launch. server.data keeps its changes within a test, which lets a follow
 * and a later unfollow be checked against the stored subFollows.
 */
package com.galvovex.sbxiangxinews.subscribe.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cache.CacheManager;

public class MySubActivityKTest extends AppTest {

    static void login(int uid) {
        // The record is JSON built by concatenation, and the uid fills both fields: login(2)
        // stores {"uid":2,"userID":"2","nickName":"读者"}.
        CacheManager.getInstance(ReaderApplication.applicationContext).put("login", "{\"uid\":" + uid + ",\"userID\":\"" + uid + "\",\"nickName\":\"读者\"}");
    }

    /** Opened as the user centre opens it. */
    static MySubActivityK open() {
        return launch(MySubActivityK.class, new Intent(ReaderApplication.applicationContext, MySubActivityK.class).putExtra("cid", "0"));
    }

    static String state(MySubActivityK screen) {
        return ((TextView) screen.findViewById(R.id.sub_state_tv)).getText().toString();
    }

    static View row(MySubActivityK screen, int i) {
        ListView list = screen.findViewById(R.id.sub_list);
        // Passing a null convertView makes the adapter build a fresh row from its current data,
        // whatever the ListView itself has laid out.
        return list.getAdapter().getView(i, null, list);
    }

    /** Each row as "name|button". */
    static List<String> rows(MySubActivityK screen) {
        ListView list = screen.findViewById(R.id.sub_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(screen, i);
            rows.add(((TextView) row.findViewById(R.id.sub_column_name_tv)).getText() + "|" + ((Button) row.findViewById(R.id.sub_column_follow_btn)).getText());
        }
        return rows;
    }

    static void search(MySubActivityK screen, String name) {
        ((EditText) screen.findViewById(R.id.sub_search_et)).setText(name);
        screen.findViewById(R.id.sub_search_btn).performClick();
        // Returns only after the state label has left the loading text, so callers can assert on
        // rows and state right away.
        waitFor(() -> !state(screen).equals("正在加载…"));
    }

    @Test
    public void mySubscriptionsListTheColumnsTheUserFollows() {
        login(1);
        MySubActivityK screen = open();
        // User 1's followed list arrives asynchronously, so the test waits for a first row before
        // comparing.
        waitFor(() -> !rows(screen).isEmpty());
        assertEquals(List.of("城事观察|取消订阅"), rows(screen));

        // Row 0 is the followed column, and the started intent must carry its cid "21" to
        // SubColumnActivity.
        screen.<ListView>findViewById(R.id.sub_list).performItemClick(null, 0, 0);
        Intent column = nextStarted();
        assertEquals(SubColumnActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("21", column.getStringExtra("cid"));
    }

    @Test
    public void aFollowedColumnShowsInMySubscriptionsUntilUnfollowed() {
        login(2);
        MySubActivityK screen = open();
        // User 2 starts with no follows, so the screen shows its empty-state text instead of rows.
        waitFor(() -> state(screen).equals("还没有订阅栏目"));

        search(screen, "科技");
        assertEquals(List.of("科技前沿|订阅"), rows(screen));
        // Clicking the row's button follows the column, and the label switches to the unfollow
        // text once the server accepts.
        row(screen, 0).findViewById(R.id.sub_column_follow_btn).performClick();
        waitFor(() -> rows(screen).equals(List.of("科技前沿|取消订阅")));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());

        // Going back to the user's own list must show the new column, which proves the follow was
        // stored on the server.
        screen.findViewById(R.id.sub_mine_btn).performClick();
        waitFor(() -> rows(screen).equals(List.of("科技前沿|取消订阅")));
        row(screen, 0).findViewById(R.id.sub_column_follow_btn).performClick();
        waitFor(() -> "已取消订阅".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> state(screen).equals("还没有订阅栏目"));
        // Checks the server's record as well as the screen: user "2" must have an empty follow
        // array.
        assertEquals(0, server.data.getAsJsonObject("subFollows").getAsJsonArray("2").size());
    }

    @Test
    public void aSearchThatMatchesNothingShowsAnEmptyResult() {
        login(1);
        MySubActivityK screen = open();
        search(screen, "城事");
        // Search results give the already followed column the unfollow label and the other columns
        // the follow label.
        assertEquals(List.of("城事观察|取消订阅", "城事交通|订阅", "城事教育|订阅"), rows(screen));
        search(screen, "不存在的栏目");
        assertEquals("没有找到相关栏目", state(screen));
        assertEquals(0, rows(screen).size());
    }

    @Test
    public void withoutALoginTheServersRefusalIsShownAndNothingIsFollowed() {
        // No login is written in this test, so the server refuses and the state asks the user to
        // log in.
        MySubActivityK screen = open();
        waitFor(() -> state(screen).equals("请先登录"));
        search(screen, "健康");
        row(screen, 0).findViewById(R.id.sub_column_follow_btn).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("健康生活|订阅"), rows(screen));

        // no token to be had
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        // With the cached token removed and the server stopped, no token can be fetched, so the
        // generic failure toast appears instead of the server's refusal.
        server.stop();
        row(screen, 0).findViewById(R.id.sub_column_follow_btn).performClick();
        waitFor(() -> "操作失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
