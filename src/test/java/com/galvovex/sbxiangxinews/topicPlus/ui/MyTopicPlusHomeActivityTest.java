/*
 * Tests the "my topics" screen through its action-bar tabs, reading the activity's rows adapter
 * and its tab, list and more fields directly. The tests borrow TopicScreensTest's logIn and action
 * helpers. They cover the four tabs, paging of the comments tab through the more button, and what
 * a logged-out user sees.
 */
package com.galvovex.sbxiangxinews.topicPlus.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.galvovex.sbxiangxinews.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyTopicPlusHomeActivityTest extends AppTest {

    /** Opened as the user centre opens it. */
    private MyTopicPlusHomeActivity open() {
        return launch(MyTopicPlusHomeActivity.class, new Intent().putExtra("columnName", "我的话题").putExtra("myTopicTitle", "我的话题").putExtra("mctype", 1));
    }

    @Test
    public void myDiscussionsFollowedTopicsCommentsAndPraisedComments() {
        TopicScreensTest.logIn(1);
        MyTopicPlusHomeActivity screen = open();
        assertEquals("我的话题", screen.getTitle().toString());
        waitFor(() -> screen.rows.getCount() == 1);
        assertEquals("读者一号：雪天路滑，慢行（1 张图）", screen.rows.getItem(0));
        TopicScreensTest.action(screen, "关注的话题").performClick();
        waitFor(() -> screen.rows.getCount() == 2);
        assertEquals("冬季出行提示", screen.rows.getItem(1));
        TopicScreensTest.action(screen, "我的评论").performClick();
        waitFor(() -> screen.rows.getCount() == 1);
        assertEquals("赞同，附近正缺公园（赞 1）", screen.rows.getItem(0));
        TopicScreensTest.action(screen, "赞过的评论").performClick();
        // The previous tab also showed one row, so the test waits for the new content as well; a
        // count check alone would pass on the stale list.
        waitFor(() -> screen.rows.getCount() == 1 && screen.rows.getItem(0).equals("出门多穿点（赞 2）"));
        screen.list.performItemClick(null, 0, 0);
        // Clicking a praised comment opens its discussion, and the intent carries discussID 12 as
        // an int.
        assertEquals(12, nextStarted().getIntExtra("discussID", 0));
    }

    @Test
    public void myCommentsPageOnFromTheLastCommentShown() {
        TopicScreensTest.logIn(1);
        JsonArray comments = server.data.getAsJsonArray("topicComments");
        // Ten copies of the first comment, ids 300 to 309, plus the original make eleven, which is
        // one more than the first page of ten.
        for (int i = 0; i < 10; i++) {
            JsonObject c = comments.get(0).getAsJsonObject().deepCopy();
            c.addProperty("commentID", 300 + i);
            c.addProperty("content", "评论" + i);
            comments.add(c);
        }
        MyTopicPlusHomeActivity screen = open();
        TopicScreensTest.action(screen, "我的评论").performClick();
        // Checking the tab too makes sure the ten rows belong to the comments tab and not to the
        // tab that loaded first.
        waitFor(() -> screen.tab == MyTopicPlusHomeActivity.COMMENTS && screen.rows.getCount() == 10);
        // The newest comment comes first, so 评论9 leads page one and the original comment is the
        // eleventh row, loaded by more.
        assertEquals("评论9（赞 1）", screen.rows.getItem(0));
        screen.more.performClick();
        waitFor(() -> screen.rows.getCount() == 11);
        assertEquals("赞同，附近正缺公园（赞 1）", screen.rows.getItem(10));
        // Once all eleven comments are shown, the more button is hidden.
        assertEquals(View.GONE, screen.more.getVisibility());
    }

    @Test
    public void loggedOutTheListsStayEmptyAndTellWhy() {
        // No logIn is done here, so loading the comments tab is refused with the login toast and
        // the list stays empty.
        MyTopicPlusHomeActivity screen = open();
        TopicScreensTest.action(screen, "我的评论").performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, screen.rows.getCount());
    }
}
