/*
 * Tests the question detail screen, opened by an intent with the bar title and the qid as a
 * string. Its comment list is read through the adapter, skipping header views, as "name：content"
 * strings. Helpers seed comments into the server data, simulate pull gestures with raw touch
 * events and read the latest toast. The tests cover the header fields, hot comments first, paging
 * and refresh, writing, replying and deleting, a praise that is kept across reopening, the cached
 * top image, and replies that arrive after the screen is destroyed.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.NewsAppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.memberCenter.ui.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class QuaneRioPlusQuestionDetailActivityTest extends NewsAppTest {

    static Intent question(int qid) {
        return new Intent().putExtra("quanerio_title", "交通运输局长在线答问").putExtra("quanerio_question_qid", String.valueOf(qid));
    }

    /** The comment rows: name, then content. */
    static List<String> comments(QuaneRioPlusQuestionDetailActivity screen) {
        ListView list = screen.lvQuanerioQuestionComment;
        List<String> rows = new ArrayList<>();
        // Header views come first in the list, so counting starts after them and every index read
        // is a comment row.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The name part may carry the suffixes the screen adds, such as the answerer and hot
            // marks seen in the expected rows.
            rows.add(text(row, R.id.quanerio_comment_name) + "：" + text(row, R.id.quanerio_comment_content));
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Pulls the refresh layout: down from the top (refresh) or up at the end (more). */
    static void pull(View layout, boolean down) {
        // Both events share the down time t, and the up event comes 100 ms later.
        long t = SystemClock.uptimeMillis();
        // Only a down and an up event are sent. A down pull goes from y 20 to y 400, and an up
        // pull from 400 to 20.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, down ? 20 : 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, down ? 400 : 20, 0));
    }

    /** Scrolls the list to its end and pulls it up there. */
    static void pullAtTheEnd(View layout, ListView list) {
        // Selecting the last row and then letting layout run once with waitFor(() -> true) comes
        // before the large scroll, which then waits until the list cannot scroll further down.
        // Only then does the pull happen at the real end.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> true);
        list.scrollListBy(100000);
        waitFor(() -> !list.canScrollVertically(1));
        pull(layout, false);
    }

    private void addComments(int rootID, int count, int praise) {
        JsonArray all = server.data.getAsJsonArray("comments");
        // The ids start at 10000; with count 25 the contents run from "评论0" to "评论24".
        for (int i = 0; i < count; i++) {
            all.add(comment(rootID, 10000 + i, "评论" + i, praise));
        }
    }

    /**
     * Every seeded comment has the same author, user 2, the same time and the approved flag. Only
     * id, root, content and praise differ.
     */
    private static JsonObject comment(int rootID, int id, String content, int praise) {
        JsonObject c = new JsonObject();
        c.addProperty("commentID", id);
        c.addProperty("rootID", rootID);
        c.addProperty("sourceType", 4);
        c.addProperty("parentID", -1);
        c.addProperty("parentUserName", "");
        c.addProperty("userID", "2");
        c.addProperty("userName", "读者二号");
        c.addProperty("content", content);
        c.addProperty("createTime", "2026-12-14 09:00:00");
        c.addProperty("praiseCount", praise);
        c.addProperty("approved", true);
        return c;
    }

    @Test
    public void theHeaderShowsAskerAnswerAndCountAndTheHotCommentsComeFirstThenPageByPage() {
        // Question 701 already has 2 comments plus 1 hot one, so with 25 more there are 27
        // comments. The first page shows 1 hot row plus 20 comments, 21 rows, with the newest,
        // "评论24", right after the hot row.
        addComments(701, 25, 0);
        QuaneRioPlusQuestionDetailActivity screen = launch(QuaneRioPlusQuestionDetailActivity.class, question(701));
        waitFor(() -> screen.lvQuanerioQuestionComment.getVisibility() == View.VISIBLE);
        assertEquals("读者一号", screen.askerName.getText().toString());
        assertEquals("12路公交冬季末班车是几点？", screen.askContent.getText().toString());
        assertEquals("交通运输局", screen.answerName.getText().toString());
        assertEquals("冬季末班车为21:30，节假日顺延半小时。", screen.answerContent.getText().toString());
        assertEquals("3", screen.praiseCountView.getText().toString());
        List<String> rows = comments(screen);
        assertEquals(21, rows.size());
        assertEquals("交通运输局（答主）（热门）：欢迎提问，我们会尽快答复", rows.get(0));
        assertEquals("读者二号：评论24", rows.get(1));

        pullAtTheEnd(screen.refreshLayout, screen.lvQuanerioQuestionComment);
        // The second page adds the remaining 7: 21 + 7 = 28.
        waitFor(() -> comments(screen).size() == 28);
        // The answerer's comment appears again at the end, this time without the hot mark, so a
        // hot comment also keeps its own place.
        assertEquals("交通运输局（答主）：欢迎提问，我们会尽快答复", comments(screen).get(27));

        server.data.getAsJsonArray("comments").add(comment(701, 20000, "新评论", 0));
        screen.lvQuanerioQuestionComment.setSelection(0);
        // The down pull refreshes only once the list is at its top, so the test waits for that
        // first.
        waitFor(() -> !screen.lvQuanerioQuestionComment.canScrollVertically(-1));
        pull(screen.refreshLayout, true);
        // A refresh returns to the first page: the new comment is right after the hot row and the
        // size is back to 21, not 28 + 1.
        waitFor(() -> comments(screen).get(1).equals("读者二号：新评论"));
        assertEquals(21, comments(screen).size());
    }

    /** The comment row whose name and content are these. */
    static View row(QuaneRioPlusQuestionDetailActivity screen, String nameAndContent) {
        // indexOf gives -1 for a missing text, which would point at the last header, so callers
        // pass a text known to be listed.
        int at = comments(screen).indexOf(nameAndContent);
        return screen.lvQuanerioQuestionComment.getAdapter().getView(at + screen.lvQuanerioQuestionComment.getHeaderViewsCount(), null, screen.lvQuanerioQuestionComment);
    }

    /** The text of the last toast shown. */
    static String toast() {
        // Letting pending main-thread work run first means a toast posted from a handled reply is
        // shown before it is read.
        waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void send(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The latest dialog must be the comment sheet opened by the click just before, so its
        // showing state is asserted before typing.
        assertTrue(sheet.isShowing());
        ((EditText) sheet.findViewById(R.id.quanerio_comment_input)).setText(text);
        sheet.findViewById(R.id.quanerio_comment_send).performClick();
    }

    @Test
    public void aCommentAndAReplyAreWrittenAndOnesOwnIsDeleted() {
        QuaneRioPlusQuestionDetailActivity screen = launch(QuaneRioPlusQuestionDetailActivity.class, question(701));
        waitFor(() -> comments(screen).size() == 3);
        screen.edtQuanerioPlusInputComment.performClick();
        // Without a login, tapping the input starts the login screen instead of opening the sheet.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login(1);
        screen.edtQuanerioPlusInputComment.performClick();
        send("末班车能再晚点吗");
        waitFor(() -> comments(screen).contains("读者一号：末班车能再晚点吗"));
        assertEquals("评论成功", toast());

        row(screen, "热心读者：辛苦了").performClick();
        // Tapping another user's comment opens the sheet in reply mode, with the replied user
        // named in the hint.
        assertEquals("回复 热心读者", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.quanerio_comment_input)).getHint().toString());
        send("同问");
        waitFor(() -> comments(screen).contains("读者一号：同问"));
        assertTrue(text(row(screen, "读者一号：同问"), R.id.quanerio_comment_info).endsWith("回复 热心读者"));

        View mine = row(screen, "读者一号：末班车能再晚点吗");
        // The delete button is hidden on other users' comments and shown only on one's own.
        assertEquals(View.GONE, row(screen, "热心读者：辛苦了").findViewById(R.id.quanerio_comment_delete).getVisibility());
        mine.findViewById(R.id.quanerio_comment_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !comments(screen).contains("读者一号：末班车能再晚点吗"));
        assertEquals("删除成功", toast());
        // The 3 initial rows plus the comment and the reply, minus the deleted comment, leave 4.
        assertEquals(4, comments(screen).size());
    }

    @Test
    public void commentsPostedAfterLoadingMoreShowOnceOnTheReloadedFirstPage() {
        addComments(701, 25, 0);
        QuaneRioPlusQuestionDetailActivity screen = launch(QuaneRioPlusQuestionDetailActivity.class, question(701));
        waitFor(() -> comments(screen).size() == 21);
        pullAtTheEnd(screen.refreshLayout, screen.lvQuanerioQuestionComment);
        waitFor(() -> comments(screen).size() == 28);
        login(1);
        // The server's next id is set to 30000, above the seeded ids 10000 to 10024.
        server.data.addProperty("nextID", 30000);
        for (String text : new String[]{"第一条", "第二条"}) {
            screen.edtQuanerioPlusInputComment.performClick();
            send(text);
            waitFor(() -> comments(screen).contains("读者一号：" + text));
        }
        // After 28 rows were loaded, each post reloads the first page. The result is 21 rows, with
        // "第二条" at index 1 and "第一条" at index 2, each listed once.
        assertEquals(21, comments(screen).size());
        assertEquals("读者一号：第一条", comments(screen).get(2));
    }

    @Test
    public void aQuestionIsPraisedOnceAndItsCountSurvivesReopening() {
        // A controller is used instead of launch so that this screen can be paused, stopped and
        // destroyed before the second one opens.
        ActivityController<QuaneRioPlusQuestionDetailActivity> first = Robolectric.buildActivity(QuaneRioPlusQuestionDetailActivity.class, question(701)).setup();
        QuaneRioPlusQuestionDetailActivity screen = first.get();
        waitFor(() -> "3".equals(screen.praiseCountView.getText().toString()));
        screen.praiseLayout.performClick();
        waitFor(() -> server.data.getAsJsonArray("quanerioQuestions").get(0).getAsJsonObject().get("praiseCount").getAsInt() == 4);
        waitFor(() -> "4".equals(screen.praiseCountView.getText().toString()));
        screen.praiseLayout.performClick();
        assertEquals("您已经点过赞了", toast());
        first.pause().stop().destroy();
        // Clearing the toasts lets the later assert see only a toast raised by the reopened
        // screen.
        ShadowToast.reset();

        QuaneRioPlusQuestionDetailActivity again = launch(QuaneRioPlusQuestionDetailActivity.class, question(701));
        waitFor(() -> again.praiseCountView.getText().length() > 0);
        assertEquals("4", again.praiseCountView.getText().toString());
        assertEquals(View.VISIBLE, again.cancelImage.getVisibility());
        again.praiseLayout.performClick();
        assertEquals("您已经点过赞了", toast());
        // The click on the reopened screen must not raise the server's count past 4.
        assertEquals(4, server.data.getAsJsonArray("quanerioQuestions").get(0).getAsJsonObject().get("praiseCount").getAsInt());
    }

    @Test
    public void theTopImageIsKeptAndShownFromTheCacheWhenOpenedAgain() {
        QuaneRioPlusQuestionDetailActivity screen = launch(QuaneRioPlusQuestionDetailActivity.class, question(701));
        waitFor(() -> screen.imgQuanerioPlusDetailTopImg.getDrawable() != null);
        // The bitmap is cached under a key ending in 71, not the question id 701.
        assertNotNull(ReaderApplication.getInstace().mCache.getAsBitmap("quanerio_top_img_bitmap_71"));
        // With the server's files cleared, the reopened screen can only show the image from the
        // cache.
        server.files.clear();
        QuaneRioPlusQuestionDetailActivity again = launch(QuaneRioPlusQuestionDetailActivity.class, question(701));
        waitFor(() -> again.imgQuanerioPlusDetailTopImg.getDrawable() != null);
    }

    @Test
    public void hotCommentsShowAgainAfterAReplyWithoutThem() {
        QuaneRioPlusQuestionDetailActivity screen = launch(QuaneRioPlusQuestionDetailActivity.class, question(702));
        // Question 702 starts with no comments, so the no-data view shows first.
        waitFor(() -> screen.noDataView.getVisibility() == View.VISIBLE);
        server.data.getAsJsonArray("comments").add(comment(702, 20000, "雪天要早出门", 1));
        pull(screen.refreshLayout, true);
        waitFor(() -> comments(screen).size() == 2);
        // The new comment has praise 1 and comes back as a hot row at index 0, ahead of its normal
        // copy, which makes the 2 rows.
        assertEquals("读者二号（热门）：雪天要早出门", comments(screen).get(0));
    }

    @Test
    public void repliesArrivingAfterTheScreenIsGoneAreNotHandled() {
        // The activity is only created, not started, and its views are kept before destroy so they
        // can be checked afterwards.
        ActivityController<QuaneRioPlusQuestionDetailActivity> controller = Robolectric.buildActivity(QuaneRioPlusQuestionDetailActivity.class, question(701)).create();
        QuaneRioPlusQuestionDetailActivity screen = controller.get();
        ListView list = screen.lvQuanerioQuestionComment;
        TextView asker = screen.askerName;
        View loading = screen.avLoadingIndicatorView;
        controller.destroy();
        long end = System.currentTimeMillis() + 2000;
        // The wait runs on the real clock and ends after 2 seconds, giving any pending reply time
        // to arrive.
        waitFor(() -> System.currentTimeMillis() > end);
        // The last request was the comments request, so a reply did come, yet the list has no
        // adapter, the asker is empty and loading still shows.
        assertTrue(server.last.path.endsWith("CommentsDy"));
        assertNull(list.getAdapter());
        assertEquals("", asker.getText().toString());
        assertEquals(View.VISIBLE, loading.getVisibility());
    }
}
