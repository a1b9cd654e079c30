/*
 * Tests MyMessageActivity, which shows unread system messages (a title with their count, a list
 * and a details view) and a paged push-history list, and the route to it from the user centre's
 * activity entry. A login record for uid 1 is cached before each test. Failures are forced by
 * handlers that refuse the token or throw, which makes the server answer with an error status, and
 * by removing the cached token while making getAppToken fail; each path must end in a set text or
 * count.
 */
package com.galvovex.sbxiangxinews.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.userCenter.UserCenterActivity;

import org.junit.Before;
import org.junit.Test;

import cache.CacheManager;
import server.NewsServer;

public class MyMessageActivityTest extends AppTest {
    private MyMessageActivity screen;

    /**
     * Runs before each test; the logged-out test removes the record again.
     */
    @Before
    public void logInAsUserOne() {
        CacheManager.getInstance(ReaderApplication.applicationContext).put("login", "{\"uid\":1,\"userID\":\"1\",\"nickName\":\"读者一号\"}");
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int rows(int id) {
        return ((ListView) screen.findViewById(id)).getAdapter().getCount();
    }

    @Test
    public void anOpenedUnreadMessageIsShownThenRead() {
        screen = launch(MyMessageActivity.class, new Intent());
        // The title counts two unread messages at first; opening the second, 消息 502, after the
        // tokens expire shows its details and marks it read, so the count drops to 1 and 消息 501
        // remains.
        waitFor(() -> text(R.id.message_unread_title).equals("未读消息（2）"));
        server.expireTokens();
        ListView unread = screen.findViewById(R.id.message_unread_list);
        assertEquals("消息 502", unread.getAdapter().getItem(1));
        unread.performItemClick(unread.getAdapter().getView(1, null, unread), 1, 1);
        waitFor(() -> text(R.id.message_unread_title).equals("未读消息（1）"));
        assertTrue(text(R.id.message_details).startsWith("读者二号回复了你"));
        assertEquals("消息 501", unread.getAdapter().getItem(0));
    }

    @Test
    public void aLoggedOutUserIsToldWhatTheServerSaid() {
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("login");
        screen = launch(MyMessageActivity.class, new Intent());
        // With no login the title shows the server's message, 请先登录, instead of a count.
        waitFor(() -> text(R.id.message_unread_title).equals("请先登录"));
    }

    @Test
    public void pushHistoryPagesOnUntilNoneIsLeft() {
        screen = launch(MyMessageActivity.class, new Intent());
        waitFor(() -> rows(R.id.push_list) == 3);
        assertTrue(String.valueOf(((ListView) screen.findViewById(R.id.push_list)).getAdapter().getItem(0)).startsWith("寒潮来袭"));
        // Push history pages by adding to the list: 3 rows, then 5, then a request that finds
        // nothing reports 没有更多了 and leaves 5.
        screen.findViewById(R.id.push_more).performClick();
        waitFor(() -> rows(R.id.push_list) == 5);
        screen.findViewById(R.id.push_more).performClick();
        waitFor(() -> text(R.id.push_status).equals("没有更多了"));
        assertEquals(5, rows(R.id.push_list));
    }

    @Test
    public void theUserCentresActivityEntryCarriesTheServersReminderToTheMessagesWhichClearIt() {
        UserCenterFragmentTest.logInAsUserOne();
        // The user centre is launched with fromLeftInto after logging in through another test's
        // helper; its menu row at position 2 is clicked once its dot is visible.
        Activity centre = launch(UserCenterActivity.class, new Intent().putExtra("fromLeftInto", true));
        ListView menu = centre.findViewById(R.id.user_center_mlv);
        // the header, 积分商城, then 我的活动 with the reminder's dot
        waitFor(() -> menu.getAdapter().getView(2, null, menu).findViewById(R.id.home_left_dot).getVisibility() == View.VISIBLE);
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        // The started intent opens MyInteractionActivity, whose messages button must start
        // MyMessageActivity; opening that screen leaves the server's interactions list empty.
        MyInteractionActivity active = launch(MyInteractionActivity.class, nextStarted());
        active.findViewById(R.id.activity_messages).performClick();
        Intent next = nextStarted();
        assertEquals(MyMessageActivity.class.getName(), next.getComponent().getClassName());
        screen = launch(MyMessageActivity.class, next);
        waitFor(() -> server.data.getAsJsonArray("interactions").size() == 0);
    }

    @Test
    public void aTokenRefusedOnEveryRetryEndsInTheFailureShown() {
        screen = launch(MyMessageActivity.class, new Intent());
        waitFor(() -> text(R.id.message_unread_title).equals("未读消息（2）"));
        String refused = "{\"success\":false,\"msg\":\"" + NewsServer.TOKEN_INVALID + "\"}";
        // The three message paths always refuse the token, so opening a message fails with 消息加载失败
        // and a relaunch shows zero unread and 暂无推送.
        for (String path : new String[]{"/api/getAppSysMsgInfo", "/api/getAppSysMsgUnRead", "/api/getPushHistoryList"}) {
            server.signed(path, req -> refused);
        }
        ListView unread = screen.findViewById(R.id.message_unread_list);
        unread.performItemClick(unread.getAdapter().getView(0, null, unread), 0, 0);
        waitFor(() -> text(R.id.message_details).equals("消息加载失败"));
        screen = launch(MyMessageActivity.class, new Intent());
        waitFor(() -> text(R.id.message_unread_title).equals("未读消息（0）") && text(R.id.push_status).equals("暂无推送"));
    }

    @Test
    public void aMessageThatCannotBeLoadedSaysSo() {
        screen = launch(MyMessageActivity.class, new Intent());
        waitFor(() -> text(R.id.message_unread_title).equals("未读消息（2）"));
        ListView unread = screen.findViewById(R.id.message_unread_list);
        // the server answers with an error status
        server.signed("/api/getAppSysMsgInfo", req -> {
            throw new IllegalStateException("server error");
        });
        unread.performItemClick(unread.getAdapter().getView(0, null, unread), 0, 0);
        waitFor(() -> text(R.id.message_details).equals("消息加载失败"));
        // no token can be had
        ((TextView) screen.findViewById(R.id.message_details)).setText("");
        // The token is saved so it can be restored later; with it removed and getAppToken
        // answering success false, no token can be had.
        String token = CacheManager.getInstance(ReaderApplication.applicationContext).get("app_token");
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        server.plain("/api/getAppToken", req -> "{\"success\":false,\"msg\":\"停用\"}");
        unread.performItemClick(unread.getAdapter().getView(0, null, unread), 0, 0);
        waitFor(() -> text(R.id.message_details).equals("消息加载失败"));
        // the unread ids fail as no ids, with no token and with an error status
        screen = launch(MyMessageActivity.class, new Intent());
        waitFor(() -> text(R.id.message_unread_title).equals("未读消息（0）"));
        // With the token restored, a throwing unread endpoint also ends as zero unread.
        CacheManager.getInstance(ReaderApplication.applicationContext).put("app_token", token);
        server.signed("/api/getAppSysMsgUnRead", req -> {
            throw new IllegalStateException("server error");
        });
        screen = launch(MyMessageActivity.class, new Intent());
        waitFor(() -> text(R.id.message_unread_title).equals("未读消息（0）"));
    }
}
