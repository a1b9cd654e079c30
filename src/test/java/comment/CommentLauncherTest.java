/*
 * Tests the live page's write-comment button. When logged out it starts LoginActivity with
 * isRedirectLogin set. After NewsAppTest's login(1), the same button starts CommentActivity with
 * the article id, source type and input flag. The live activity is driven through an
 * ActivityController so it can be torn down after the second click.
 */
package comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galvovex.sbxiangxinews.NewsAppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.comment.ui.CommentActivity;
import com.galvovex.sbxiangxinews.memberCenter.ui.LoginActivity;
import com.galvovex.sbxiangxinews.newsdetail.ui.LivingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CommentLauncherTest extends NewsAppTest {

    @Test
    public void theLivesCommentButtonSendsALoggedOutUserToLogInFirst() {
        // setup brings the activity to resumed; the controller is kept so that pause, stop and
        // destroy can be called later.
        ActivityController<LivingActivity> live = Robolectric.buildActivity(LivingActivity.class,
                new Intent().putExtra("articleId", "301").putExtra("title", "跨年晚会现场直播")).setup();
        live.get().findViewById(R.id.live_write_comment).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries isRedirectLogin true.
        assertTrue(login.getBooleanExtra("isRedirectLogin", false));

        login(1);
        live.get().findViewById(R.id.live_write_comment).performClick();
        Intent comments = nextStarted();
        live.pause().stop().destroy();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The string article id "301" reaches the comment screen as the int newsid 301.
        assertEquals(301, comments.getIntExtra("newsid", 0));
        assertEquals(1, comments.getIntExtra("sourceType", 0));
        assertTrue(comments.getBooleanExtra("isInput", false));
    }
}
