/*
 * Checks the user's comment list in the member centre. Twenty copies of the first seeded comment,
 * each with its own commentID, are added to the server so the list needs two pages. The replies
 * tab is then opened on the same list view.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.galvovex.sbxiangxinews.NewsAppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.memberCenter.ui.MyMemberCenterActivity;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;

public class MyCommentPresenterTest extends NewsAppTest {

    @Test
    public void myCommentsPageAndTheRepliesToMeAreListed() {
        // User 2's record is put in the login cache before the screen is launched.
        login(2);
        for (int i = 0; i < 20; i++) {
            JsonObject comment = server.data.getAsJsonArray("comments").get(0).getAsJsonObject().deepCopy();
            comment.addProperty("commentID", 950 + i);
            server.data.getAsJsonArray("comments").add(comment);
        }
        MyMemberCenterActivity screen = launch(MyMemberCenterActivity.class, new Intent().putExtra("mctype", 1));
        ListView list = screen.findViewById(R.id.my_comment_list);
        // The first page holds 20 rows and a footer that offers more. The tap brings 22 rows in
        // all, the 20 copies plus the 2 seeded comments, and the last row is a seeded one.
        waitFor(() -> rows(list).size() == 20 && footer(list).getText().toString().equals("点击加载更多"));
        footer(list).performClick();
        waitFor(() -> rows(list).size() == 22);
        assertEquals("希望早点开通 | 2026-12-14 09:00:00 · 市区新增三条公交线路", rows(list).get(21));
        assertEquals("没有更多了", footer(list).getText().toString());

        // The replies tab reuses the same list view, so rows(list) now reads the single reply.
        screen.findViewById(R.id.my_comment_replies).performClick();
        waitFor(() -> rows(list).size() == 1);
        assertEquals(Arrays.asList("读者一号：同感 | 2026-12-14 09:10:00 · 希望早点开通"), rows(list));
    }
}
