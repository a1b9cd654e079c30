/*
 * Tests the circle screen for circle 31. Its list rows are read through the adapter's items, and
 * its action buttons are found by their text. The owner, user 1, publishes and deletes notices and
 * deletes the circle; user 2 posts in a chosen area, deletes the post, follows the owner and is
 * refused the circle delete. An unknown circle shows the server's message, and a notice delete
 * that cannot get an app token shows a failure toast and keeps the rows.
 */
package com.galvovex.sbxiangxinews.socialHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.topicPlus.ui.TopicScreensTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cache.CacheManager;

public class SocialCircleActivityTest extends AppTest {
    /**
     * Set by open or directly by a test, and read by every helper, so a helper used before that
     * would fail.
     */
    private SocialCircleActivity screen;

    private ListView rows() {
        return screen.findViewById(R.id.host_list);
    }

    private String row(int i) {
        // The row text is the item's string form, or "null" for a null item.
        return String.valueOf(rows().getAdapter().getItem(i));
    }

    private SocialCircleActivity open(int uid) {
        TopicScreensTest.logIn(uid);
        screen = launch(SocialCircleActivity.class, new Intent().putExtra("aid", "31"));
        // Circle 31 starts with 2 rows in the server data, so waiting for 2 means the first load
        // is done.
        waitFor(() -> rows().getCount() == 2);
        return screen;
    }

    private android.widget.EditText input() {
        return screen.findViewById(R.id.host_input);
    }

    private void click(String action) {
        TopicScreensTest.action(screen, action).performClick();
    }

    @Test
    public void theCircleShowsItsNoticesWhichItsOwnerPublishesAndDeletes() {
        open(1);
        waitFor(() -> "邻里圈".equals(screen.getTitle().toString()));
        assertEquals("邻里圈", ReaderApplication.getInstace().socialModuleName);
        assertEquals("跑步爱好者\n每周末一起跑步", ((android.widget.TextView) screen.findViewById(R.id.host_header)).getText().toString());
        // The first line becomes the notice title shown in the row and the rest is its body, which
        // the row's dialog shows.
        input().setText("停跑通知\n本周末下雪暂停");
        click("发布公告");
        waitFor(() -> rows().getCount() == 3);
        // The new notice is listed at index 1, so after the old one at index 0 is deleted it
        // becomes the first row.
        assertEquals("【公告】停跑通知", row(1));
        rows().performItemClick(null, 1, 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("本周末下雪暂停", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        rows().getOnItemLongClickListener().onItemLongClick(rows(), null, 0, 0);
        waitFor(() -> rows().getCount() == 2);
        assertEquals("【公告】停跑通知", row(0));
    }

    @Test
    public void aPostIsCreatedInTheAreaChosenAndDeleted() {
        open(2);
        click("选择地区");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Choosing item 1 shows "地区：城西" on the button and stores areaID "2" with the post.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("地区：城西", TopicScreensTest.action(screen, "地区：城西").getText().toString());
        input().setText("雪后跑步注意防滑");
        click("发动态");
        waitFor(() -> rows().getCount() == 3);
        // The new post is appended as the last row, index 2, and stored as the second post of the
        // circle.
        assertEquals("雪后跑步注意防滑", row(2));
        assertEquals("2", server.data.getAsJsonArray("circles").get(0).getAsJsonObject().getAsJsonArray("posts").get(1).getAsJsonObject().get("areaID").getAsString());
        // The long click deletes row 2, the post just made by user 2.
        rows().getOnItemLongClickListener().onItemLongClick(rows(), null, 2, 2);
        waitFor(() -> rows().getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberFollowsTheOwnerButOnlyTheOwnerDeletesTheCircle() {
        open(2);
        android.widget.Button follow = TopicScreensTest.action(screen, "关注圈主");
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("取消关注"));
        // The follow is stored under the member's id "2" as the owner's id "1".
        assertEquals("[\"1\"]", server.data.getAsJsonObject("userFollows").get("2").toString());
        click("删除圈子");
        waitFor(() -> "只有圈主可以删除圈子".equals(ShadowToast.getTextOfLatestToast()));
        // The member's delete is refused with a toast and the screen stays open.
        assertTrue(!screen.isFinishing());

        // Reopening as the owner replaces screen, so the helpers now act on the owner's screen.
        SocialCircleActivity owners = open(1);
        click("删除圈子");
        waitFor(owners::isFinishing);
        // Once the owner deletes it, no circles remain in the server data.
        assertEquals(0, server.data.getAsJsonArray("circles").size());
    }

    @Test
    public void anUnknownCircleShowsTheServersMessage() {
        screen = launch(SocialCircleActivity.class, new Intent().putExtra("aid", "99"));
        waitFor(() -> "圈子不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedNoticeDeleteSaysWhatFailed() {
        open(1);
        server.plain("/api/getAppToken", req -> "{\"success\":false,\"msg\":\"停用\"}");
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        // The token endpoint now refuses and the cached token is removed, so the delete cannot get
        // a token.
        rows().getOnItemLongClickListener().onItemLongClick(rows(), null, 0, 0);
        waitFor(() -> "删除公告失败，请稍后重试4".equals(ShadowToast.getTextOfLatestToast()));
        // Both rows are still listed after the failure.
        assertEquals(2, rows().getCount());
    }
}
