/*
 * Logs in user 2 with the stored follows "72" then "71" and opens the follows list and the
 * questions list from the two buttons on the ask bar column screen. Each list is launched from the
 * intent its button started, and its rows are awaited. Rows are read as formatted text of a title
 * and a time or status line. Tapping the second row opens bar 71 or the question detail for qid
 * 702.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galvovex.sbxiangxinews.NewsAppTest;
import com.galvovex.sbxiangxinews.R;
import com.google.gson.JsonParser;

import org.junit.Test;

public class MyQuaneRioActivityTest extends NewsAppTest {

    @Test
    public void theUsersFollowsAndQuestionsOpenFromTheAskBarsAndOpenTheirScreens() {
        login(2);
        // Bar 72 is stored first and bar 71 second, and the asserts expect the first row to be the
        // other bar and position 1 to open 71, so the rows keep this stored order.
        server.data.getAsJsonObject("quanerioFollows").add("2", JsonParser.parseString("[\"72\", \"71\"]"));
        QuaneRioColumnActivity bars = launch(QuaneRioColumnActivity.class, new Intent());
        bars.findViewById(R.id.quanerio_my_follows).performClick();
        MyQuaneRioActivity follows = launch(MyQuaneRioActivity.class, nextStarted());
        waitFor(() -> follows.rows.size() == 2);
        assertEquals("教育局答家长问\n提问时间：2026-12-05 09:00:00 至 2026-12-25 18:00:00", follows.rows.get(0));
        follows.list.performItemClick(null, 1, 1);
        assertEquals("71", nextStarted().getStringExtra("aid"));

        // The column screen stays open, so its questions button can be clicked after the follows
        // list was launched.
        bars.findViewById(R.id.quanerio_my_questions).performClick();
        MyQuaneRioActivity questions = launch(MyQuaneRioActivity.class, nextStarted());
        waitFor(() -> questions.rows.size() == 2);
        assertEquals("明年小学报名需要哪些材料？\n教育局答家长问 · 待回答", questions.rows.get(0));
        assertEquals("下雪天公交会停运吗？\n交通运输局长在线答问 · 待回答", questions.rows.get(1));
        questions.list.performItemClick(null, 1, 1);
        Intent open = nextStarted();
        assertEquals(QuaneRioPlusQuestionDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("702", open.getStringExtra("quanerio_question_qid"));
    }
}
