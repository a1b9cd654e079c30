/*
 * Tests the ask bar detail screen, opened by an intent carrying the bar's aid as a string. The
 * first test checks the info block and loads the second page of questions by pulling at the list
 * end. It then follows and unfollows, checking the follow list kept in the server data, and asks a
 * question, including a server failure. The second test checks that a long question stays folded,
 * praises a question from its row once, opens the asker's home, and opens the question detail,
 * which must show the same praise.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.NewsAppTest;
import com.galvovex.sbxiangxinews.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import navigation.UserHomeActivity;

public class QuaneRioPlusDetailActivityTest extends NewsAppTest {

    static Intent bar(int aid) {
        return new Intent().putExtra("aid", String.valueOf(aid));
    }

    @Test
    public void anAskBarShowsItsInfoPagesItsQuestionsIsFollowedAndAskedAQuestion() {
        login(1);
        JsonArray questions = server.data.getAsJsonArray("quanerioQuestions");
        // Eleven copies of the second question get qids 800 to 810. With the existing ones the bar
        // holds 13 questions, which the info line below counts: 10 show on the first page and 3
        // more after pulling at the end.
        for (int i = 0; i < 11; i++) {
            JsonObject q = questions.get(1).getAsJsonObject().deepCopy();
            q.addProperty("qid", 800 + i);
            q.addProperty("content", "问题" + i);
            questions.add(q);
        }
        QuaneRioPlusDetailActivity screen = launch(QuaneRioPlusDetailActivity.class, bar(71));
        waitFor(() -> screen.questions.size() == 10 && screen.info.getText().length() > 0);
        assertTrue(screen.info.getText().toString().startsWith("交通运输局长在线答问\n冬季出行、公交线路，有问必答\n答主：交通运输局 · 0 人关注 · 13 个提问"));
        // The copy added last, qid 810, is listed first.
        assertEquals("问题10", screen.questions.get(0).getContent());
        QuaneRioPlusQuestionDetailActivityTest.pullAtTheEnd(screen.refresh, screen.list);
        waitFor(() -> screen.questions.size() == 13);
        assertEquals("12路公交冬季末班车是几点？", screen.questions.get(12).getContent());

        screen.follow.performClick();
        waitFor(() -> "已关注".equals(screen.follow.getText().toString()));
        assertEquals("关注成功", QuaneRioPlusQuestionDetailActivityTest.toast());
        // Follows are stored per user id as an array of aids. Unfollowing leaves an empty array
        // under "1" instead of removing the key.
        assertEquals("[\"71\"]", server.data.getAsJsonObject("quanerioFollows").get("1").toString());
        screen.follow.performClick();
        waitFor(() -> "关注".equals(screen.follow.getText().toString()));
        assertEquals("[]", server.data.getAsJsonObject("quanerioFollows").get("1").toString());

        screen.input.setText("公交卡能坐地铁吗？");
        screen.findViewById(R.id.quanerio_ask).performClick();
        // After a question is asked the list reloads its first page, so the size is back to 10
        // with the new question on top, and the input is cleared.
        waitFor(() -> screen.questions.size() == 10 && screen.questions.get(0).getContent().equals("公交卡能坐地铁吗？"));
        assertEquals("提问成功", QuaneRioPlusQuestionDetailActivityTest.toast());
        assertEquals("", screen.input.getText().toString());

        // The ask endpoint is replaced by one that throws, so the next ask must end in the failure
        // toast.
        server.signedPlain("/api/addQuaneRioPlusQuestionDy", req -> {
            throw new IllegalStateException("server error");
        });
        screen.input.setText("地铁几点停运？");
        screen.findViewById(R.id.quanerio_ask).performClick();
        waitFor(() -> "操作失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aQuestionIsPraisedFromItsRowOnceThenOpened() {
        // Six lines of content make the row's text long enough to be folded.
        server.data.getAsJsonArray("quanerioQuestions").get(1).getAsJsonObject().addProperty("content", "一\n二\n三\n四\n五\n六");
        QuaneRioPlusDetailActivity screen = launch(QuaneRioPlusDetailActivity.class, bar(71));
        waitFor(() -> screen.questions.size() == 2);
        // a long question stays folded when its row is bound again
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ((BaseAdapter) screen.list.getAdapter()).notifyDataSetChanged();
        // The idle periods before and after notifyDataSetChanged let the posted layout work run,
        // so the line limit is read after the row is bound again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The fold is expected as a TextView, the first child of moreTv, limited to 4 lines.
        assertEquals(4, ((TextView) ((ViewGroup) screen.list.getChildAt(0).findViewById(R.id.moreTv)).getChildAt(0)).getMaxLines());
        assertEquals(701, screen.questions.get(1).getQid());
        // With position 1 selected, the first child view is question 701's row, which the later
        // clicks use.
        screen.list.setSelection(1);
        waitFor(() -> screen.list.getFirstVisiblePosition() == 1);
        View praised = screen.list.getChildAt(0);
        server.data.getAsJsonArray("quanerioQuestions").get(0).getAsJsonObject().addProperty("praiseCount", 9); // others praised it meanwhile
        praised.findViewById(R.id.ll_quanerio_plus_answer_great).performClick();
        TextView count = praised.findViewById(R.id.tv_quanerio_plus_answer_great_count);
        // The count shows 10, the server's 9 plus one, not the 3 the row was loaded with, so the
        // number comes from the praise reply.
        waitFor(() -> count.getText().toString().equals("10"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the praise animation ends
        assertEquals("10", count.getText().toString());
        assertEquals(View.VISIBLE, praised.findViewById(R.id.img_quanerio_anwser_cancel_image).getVisibility());
        praised.findViewById(R.id.ll_quanerio_plus_answer_great).performClick();
        assertEquals("您已经点过赞了", QuaneRioPlusQuestionDetailActivityTest.toast());

        praised.findViewById(R.id.img_quanerio_plus_ask_face).performClick();
        Intent home = nextStarted();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        // Tapping the asker's face must open the user home for uid "1".
        assertEquals("1", home.getStringExtra("uid"));

        praised.performClick();
        // The detail screen opened from the row must show the same count of 10 and the cancel
        // image, so the praise carries over to it.
        QuaneRioPlusQuestionDetailActivity detail = launch(QuaneRioPlusQuestionDetailActivity.class, nextStarted());
        waitFor(() -> detail.praiseCountView.getText().length() > 0);
        assertEquals("12路公交冬季末班车是几点？", detail.askContent.getText().toString());
        assertEquals("10", detail.praiseCountView.getText().toString());
        assertEquals(View.VISIBLE, detail.cancelImage.getVisibility());
    }
}
