/*
 * Tests an article's comment screen end to end against the test server. It covers the hot and
 * normal comments with paging, posting a comment and a reply, the hold for review, deleting only
 * one's own comment, the failure messages, and token expiry on the paged list. open launches
 * CommentActivity and waits until the rows are drawn and the footer shows an end state. Each test
 * then drives the screen through its views and checks the rows and toasts.
 */
package app.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galvovex.sbxiangxinews.NewsAppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.comment.ui.CommentActivity;
import com.galvovex.sbxiangxinews.home.ui.HomeActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cache.CacheManager;
import server.NewsServer;

public class CommentListPresenterTest extends NewsAppTest {
    private CommentActivity screen;
    private ListView list;

    /**
     * Launches the screen for an article and waits until exactly rows rows are shown and the
     * footer reads one of its two end texts, so later steps start from a settled list.
     */
    private List<String> open(int newsId, int rows) {
        screen = launch(CommentActivity.class, new Intent().putExtra("newsid", newsId).putExtra("topic", "市区新增三条公交线路")
                .putExtra("sourceType", 0).putExtra("articleType", 0));
        list = screen.findViewById(R.id.comment_list);
        waitFor(() -> rows(list).size() == rows && footer(list).getText().toString().matches("没有更多了|暂无内容"));
        return rows(list);
    }

    private void send(String text) {
        ((EditText) screen.findViewById(R.id.comment_input)).setText(text);
        screen.findViewById(R.id.comment_send).performClick();
    }

    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Adds a comment of user 2 on article 101 to the server. */
    private void addComment(int id) {
        // Copies the first stored comment so the new one keeps its article, author and other
        // fields, then changes only the ID, the praise count and the text. deepCopy leaves the
        // original untouched.
        JsonObject comment = server.data.getAsJsonArray("comments").get(0).getAsJsonObject().deepCopy();
        comment.addProperty("commentID", id);
        comment.addProperty("praiseCount", 0);
        comment.addProperty("content", "评论" + id);
        server.data.getAsJsonArray("comments").add(comment);
    }

    @Test
    public void hotAndNormalCommentsAreListedWithMorePages() {
        List<String> rows = open(101, 3);
        // The first row is the hot comment, with its marker. The second is a normal comment that
        // replies to it.
        assertEquals("读者二号：希望早点开通 | 热门 · 2026-12-14 09:00:00", rows.get(0));
        assertEquals("读者一号：同感 | 2026-12-14 09:10:00 · 回复 读者二号", rows.get(1));
        assertEquals(3, rows.size());

        // With 22 normal comments stored, the first page shows the hot row plus 20 normal ones, so
        // 21 rows, and the footer offers more. The click then adds the last 2, for 23 rows, and
        // the hot comment reappears unmarked as the last row.
        for (int i = 0; i < 20; i++) {
            addComment(950 + i);
        }
        pull(list);
        waitFor(() -> rows(list).size() == 21 && footer(list).getText().toString().equals("点击加载更多"));
        footer(list).performClick();
        waitFor(() -> rows(list).size() == 23);
        assertEquals("读者二号：希望早点开通 | 2026-12-14 09:00:00", rows(list).get(22));
        assertEquals("没有更多了", footer(list).getText().toString());
    }

    @Test
    public void aCommentAndAReplyArePostedOrHeldForReview() {
        login(1);
        // Article 102 starts with no comments, so the posted one becomes the only row.
        open(102, 0);
        send("写得好");
        waitForToast("评论成功");
        waitFor(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).startsWith("读者一号：写得好 | "));

        // Clicking a row makes the next send a reply to that row's author, which the input's hint
        // shows.
        list.performItemClick(null, 0, 0);
        assertEquals("回复 读者一号", ((EditText) screen.findViewById(R.id.comment_input)).getHint().toString());
        send("补充一句");
        waitFor(() -> rows(list).size() == 2);
        // The reply is now at the top, so rows are listed newest first.
        assertTrue(rows(list).get(0).matches("读者一号：补充一句 \\| .* · 回复 读者一号"));

        // With review turned on, the comment is accepted but not listed: the toast changes and the
        // row count stays at 2.
        server.data.addProperty("commentAudit", true);
        send("待审的评论");
        waitForToast("评论已提交，等待审核");
        assertEquals(2, rows(list).size());

        // The home list must then show a count of 2 on the article's row: the comment and the
        // reply, without the one held for review.
        ListView news = launch(HomeActivity.class, new Intent()).findViewById(R.id.news_list);
        waitFor(() -> rows(news).contains("冬季供暖全面启动 | 2026-12-13 09:30:00 · 评论 2"));
    }

    @Test
    public void oneDeletesOnlyOnesOwnComment() {
        login(1);
        open(101, 3);
        // Row 0 belongs to another user, so the long click is not consumed and no dialog opens.
        // Row 1 is the logged-in user's, so it asks for confirmation.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        assertNull(ShadowDialog.getLatestDialog());

        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitFor(() -> rows(list).size() == 2);
        // a later delete that fails on the network does not repeat the last delete's message
        addComment(904);
        // Marks the added comment as user 1's, so that the user may delete it.
        server.data.getAsJsonArray("comments").asList().stream().filter(c -> c.getAsJsonObject().get("commentID").getAsInt() == 904)
                .findFirst().get().getAsJsonObject().addProperty("userID", "1");
        pull(list);
        waitFor(() -> rows(list).size() == 3);
        // The server is stopped only after the list has loaded, so the delete alone meets the
        // network failure.
        server.stop();
        // Finds the row by its text, since its position depends on the list's order.
        int own = rows(list).indexOf(rows(list).stream().filter(row -> row.contains("评论904")).findFirst().get());
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, own, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除失败");
    }

    @Test
    public void failedCommentActionsSaySo() {
        login(1);
        open(101, 3);
        // the server answers the delete with an error status
        server.signed("/api/delMyCommentDy", req -> {
            throw new IllegalStateException("server error");
        });
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除失败");
        // no token can be had for a delete, a comment or the list
        ShadowToast.reset();
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        // The token endpoint refuses, so every signed call fails before it is sent: the delete,
        // the comment and the list load all report it.
        server.plain("/api/getAppToken", req -> "{\"success\":false,\"msg\":\"停用\"}");
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除失败");
        send("写得好");
        waitForToast("评论失败");
        pull(list);
        waitFor(() -> footer(list).getText().toString().equals("加载失败，下拉重试"));
    }

    @Test
    public void withoutNetworkTheCommentsSayTheLoadFailed() {
        open(101, 3);
        server.stop();
        pull(list);
        waitFor(() -> footer(list).getText().toString().equals("加载失败，下拉重试"));
    }

    @Test
    public void thePagedCommentsRetryAnExpiredTokenOnTheirOwnCount() {
        open(101, 3);
        // Each round adds one comment and invalidates every issued token, so each refresh must get
        // a new token to reach 4, 5 and then 6 rows. Three successes in a row show that the
        // retries are not used up across loads.
        for (int i = 0; i < 3; i++) {
            addComment(960 + i);
            server.expireTokens();
            pull(list);
            int count = 4 + i;
            waitFor(() -> rows(list).size() == count);
        }
        // a token refused on every retry ends as a failed load
        server.signedPlain("/api/getCommentsDy", req -> "{\"success\":false,\"msg\":\"" + NewsServer.TOKEN_INVALID + "\"}");
        // Now every attempt is refused, so the retries run out and the footer shows the failure.
        pull(list);
        waitFor(() -> footer(list).getText().toString().equals("加载失败，下拉重试"));
    }
}
