package com.galvovex.sbxiangxinews.quanerioPlus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.quanerio_comment_name) + "：" + text(row, R.id.quanerio_comment_content));
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Pulls the refresh layout: down from the top (refresh) or up at the end (more). */
    static void pull(View layout, boolean down) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, down ? 20 : 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, down ? 400 : 20, 0));
    }

    private void addComments(int rootID, int count, int praise) {
        JsonArray all = server.data.getAsJsonArray("comments");
        for (int i = 0; i < count; i++) {
            all.add(comment(rootID, 10000 + i, "评论" + i, praise));
        }
    }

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
        addComments(7101, 25, 0);
        QuaneRioPlusQuestionDetailActivity screen = launch(QuaneRioPlusQuestionDetailActivity.class, question(7101));
        waitFor(() -> screen.lvQuanerioQuestionComment.getVisibility() == View.VISIBLE);
        assertEquals("读者一号", screen.askerName.getText().toString());
        assertEquals("12路公交冬季末班车是几点？", screen.askContent.getText().toString());
        assertEquals("交通运输局", screen.answerName.getText().toString());
        assertEquals("冬季末班车为21:30，节假日顺延半小时。", screen.answerContent.getText().toString());
        assertEquals("3", screen.praiseCountView.getText().toString());
        List<String> rows = comments(screen);
        assertEquals(21, rows.size());
        assertEquals("读者二号（热门）：回答很及时", rows.get(0));
        assertEquals("读者二号：评论24", rows.get(1));

        screen.lvQuanerioQuestionComment.setSelection(screen.lvQuanerioQuestionComment.getCount() - 1);
        waitFor(() -> !screen.lvQuanerioQuestionComment.canScrollVertically(1));
        pull(screen.refreshLayout, false);
        waitFor(() -> comments(screen).size() == 28);
        assertEquals("交通运输局（答主）：感谢关注", comments(screen).get(26));

        server.data.getAsJsonArray("comments").add(comment(7101, 20000, "新评论", 0));
        screen.lvQuanerioQuestionComment.setSelection(0);
        waitFor(() -> !screen.lvQuanerioQuestionComment.canScrollVertically(-1));
        pull(screen.refreshLayout, true);
        waitFor(() -> comments(screen).get(1).equals("读者二号：新评论"));
        assertEquals(21, comments(screen).size());
    }
}
