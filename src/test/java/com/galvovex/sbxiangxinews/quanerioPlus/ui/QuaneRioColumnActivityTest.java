/*
 * Tests the ask bar column screen in two ways: the unfiltered list with paging through the list
 * footer, and a news column's list filtered by columnId. Logged in as user 1, each test clicks a
 * row's follow button and waits on the bar model's isFollow flag, then reads the toast and the
 * button text. Item clicks must start the bar detail screen with the bar's aid.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.galvovex.sbxiangxinews.NewsAppTest;
import com.galvovex.sbxiangxinews.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

public class QuaneRioColumnActivityTest extends NewsAppTest {

    /**
     * Each call builds a fresh row view for the position, so a button read after a click shows the
     * bar's current state, not the view that was clicked.
     */
    private static View followButton(QuaneRioColumnActivity screen, int position) {
        return screen.list.getAdapter().getView(position, null, screen.list).findViewById(R.id.quanerio_bar_follow);
    }

    @Test
    public void askBarsPageAndOneIsFollowedUnfollowedAndOpened() {
        login(1);
        JsonArray bars = server.data.getAsJsonArray("quanerioBars");
        // Ten copies of the second bar get aids 100 to 109. With the two bars already in the data
        // there are 12, so the first page shows 10 and the footer loads the last 2.
        for (int i = 0; i < 10; i++) {
            JsonObject bar = bars.get(1).getAsJsonObject().deepCopy();
            bar.addProperty("aid", 100 + i);
            bar.addProperty("title", "问吧" + i);
            bars.add(bar);
        }
        QuaneRioColumnActivity screen = launch(QuaneRioColumnActivity.class, new Intent());
        waitFor(() -> screen.bars.size() == 10);
        // The copy added last comes first, and the original bar 71 ends up at index 11.
        assertEquals("问吧9", screen.bars.get(0).getTitle());
        footer(screen.list).performClick();
        waitFor(() -> screen.bars.size() == 12);
        assertEquals(71, screen.bars.get(11).getAid());

        followButton(screen, 11).performClick();
        waitFor(() -> screen.bars.get(11).getIsFollow() == 1);
        // The toast reader is shared from the question detail test; it lets pending main-thread
        // work run before reading.
        assertEquals("关注成功", QuaneRioPlusQuestionDetailActivityTest.toast());
        assertEquals("已关注", ((android.widget.Button) followButton(screen, 11)).getText().toString());
        followButton(screen, 11).performClick();
        waitFor(() -> screen.bars.get(11).getIsFollow() == 0);
        assertEquals("已取消关注", QuaneRioPlusQuestionDetailActivityTest.toast());

        screen.list.performItemClick(null, 11, 11);
        Intent open = nextStarted();
        assertEquals(QuaneRioPlusDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("71", open.getStringExtra("aid"));
    }

    @Test
    public void aNewsColumnShowsItsAskBarsWithTheirQuestionTimesAndFollowState() {
        login(1);
        // User 1 already follows bar 71, so its button starts as followed and the click must
        // unfollow it.
        server.data.add("quanerioFollows", JsonParser.parseString("{\"1\": [\"71\"]}"));
        // The title extra becomes the screen title, as the assert on getTitle shows.
        QuaneRioColumnActivity screen = launch(QuaneRioColumnActivity.class, new Intent().putExtra("columnId", "61").putExtra("title", "问政"));
        waitFor(() -> screen.bars.size() == 2);
        assertEquals("交通运输局长在线答问", screen.bars.get(0).getTitle());
        assertEquals("2026-12-01 09:00:00", screen.bars.get(0).getBeginTime());
        assertEquals("问政", screen.getTitle().toString());
        assertEquals("已关注", ((android.widget.Button) followButton(screen, 0)).getText().toString());
        followButton(screen, 0).performClick();
        waitFor(() -> screen.bars.get(0).getIsFollow() == 0);
        assertEquals("已取消关注", QuaneRioPlusQuestionDetailActivityTest.toast());
    }
}
