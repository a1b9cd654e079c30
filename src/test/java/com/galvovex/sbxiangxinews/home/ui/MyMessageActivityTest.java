package com.galvovex.sbxiangxinews.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;

import org.junit.Before;
import org.junit.Test;

import cache.CacheManager;

public class MyMessageActivityTest extends AppTest {
    private MyMessageActivity screen;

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
    public void pushHistoryPagesOnUntilNoneIsLeft() {
        screen = launch(MyMessageActivity.class, new Intent());
        waitFor(() -> rows(R.id.push_list) == 3);
        assertTrue(String.valueOf(((ListView) screen.findViewById(R.id.push_list)).getAdapter().getItem(0)).startsWith("寒潮来袭"));
        screen.findViewById(R.id.push_more).performClick();
        waitFor(() -> rows(R.id.push_list) == 5);
        screen.findViewById(R.id.push_more).performClick();
        waitFor(() -> text(R.id.push_status).equals("没有更多了"));
        assertEquals(5, rows(R.id.push_list));
    }

    @Test
    public void theActivityScreenOpensTheMessagesWhichClearTheInteractionReminder() {
        MyInteractionActivity active = launch(MyInteractionActivity.class, new Intent().putExtra("interactionId", "601"));
        active.findViewById(R.id.activity_messages).performClick();
        Intent next = nextStarted();
        assertEquals(MyMessageActivity.class.getName(), next.getComponent().getClassName());
        screen = launch(MyMessageActivity.class, next);
        waitFor(() -> server.data.getAsJsonArray("interactions").size() == 0);
    }
}
