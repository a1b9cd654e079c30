package com.galvovex.sbxiangxinews.home.ui;

import static com.galvovex.sbxiangxinews.home.ui.UserCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.search.ui.SearchNewsActivity;
import com.galvovex.sbxiangxinews.userCenter.UserCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityNewTest extends AppTest {
    private HomeActivityNew screen;

    private void open() {
        screen = launch(HomeActivityNew.class, new Intent());
    }

    private void tapTab(int index) {
        ((LinearLayout) screen.findViewById(R.id.home_new_tabs)).getChildAt(index).performClick();
    }

    @Test
    public void theMarqueeShowsTheHotSearchesAndATapOpensTheArticle() {
        open();
        waitFor(() -> screen.marqueeView != null);
        assertEquals(View.GONE, screen.findViewById(R.id.home_new_search_hint).getVisibility());
        assertEquals("图书馆延长开放时间", text(screen, R.id.articleMarqueeView));
        screen.marqueeView.performClick();
        Intent article = nextStarted();
        assertEquals("com.galvovex.sbxiangxinews.home.ui.HomeInviteCodeWebViewActivity", article.getComponent().getClassName());
        assertEquals(103, article.getIntExtra("news_id", 0));

        // the search screen lists the same hot searches
        SearchNewsActivity search = launch(SearchNewsActivity.class, new Intent().putExtra("columnId", "0"));
        ListView list = search.findViewById(R.id.search_hot_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("老街改造完成", list.getAdapter().getItem(1));
        list.performItemClick(null, 2, 2);
        assertEquals(101, nextStarted().getIntExtra("news_id", 0));
    }

    @Test
    public void aTabWithoutContentShowsTheErrorViewAndTheUserCentreTabItsScreen() {
        open();
        tapTab(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_error).getVisibility());
        assertEquals(View.GONE, screen.flNewsNiceTabContaner.getVisibility());
        tapTab(0);
        assertEquals(View.VISIBLE, screen.flNewsNiceTabContaner.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.home_new_content).getVisibility());
        tapTab(2);
        Intent userCentre = nextStarted();
        assertEquals(UserCenterActivity.class.getName(), userCentre.getComponent().getClassName());
        assertEquals(true, userCentre.getBooleanExtra("fromLeftInto", false));
    }

    @Test
    public void loggingOutWithATokenTheServerForgotFetchesANewOneAndShowsTheReply() {
        UserCenterFragmentTest.logInAsUserOne();
        open();
        // the hot searches leave the app a token, which the server then forgets
        waitFor(() -> screen.marqueeView != null);
        server.expireTokens();
        int issued = server.tokensIssued;

        shadowOf(screen).clickMenuItem(R.id.home_menu_logout);
        waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(issued + 1, server.tokensIssued);
        assertNull(ReaderApplication.getInstace().getAccountInfo());
    }
}
