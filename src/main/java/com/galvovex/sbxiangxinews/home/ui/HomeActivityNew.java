/*
 * Tabbed main screen on BaseActivity: initView builds the search bar and one equal-width button
 * per entry of the home_new_tabs array, and each tap goes through selectTab, which shows the news
 * area, a lazily added BlankFragment's error view, or starts UserCenterActivity. The hot-search
 * marquee is filled later by a posted MarqueeLoader. The logout menu item appears only while
 * ApiCallback.isLogined is true.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.search.ui.SearchNewsActivity;
import com.galvovex.sbxiangxinews.userCenter.UserCenterActivity;
import com.galvovex.sbxiangxinews.widget.MarqueeView;

import app.net.RequestManager;
import core.ApiCallback;

/**
 * The tabbed home: a search bar whose marquee shows the hot searches (a tap opens the article),
 * and the tabs: the news first, the user centre last (its own screen), and between them the tabs
 * that have no content yet, which show BlankFragment's error view. The title bar logs a user out.
 */
public class HomeActivityNew extends BaseActivity {
    /** The hot-search marquee, once hot searches arrived. */
    public MarqueeView marqueeView;
    /** The news area, hidden while a tab without content shows. */
    public View flNewsNiceTabContaner;
    /**
     * Holder of the BlankFragment; GONE while the news tab is chosen.
     */
    private View content;
    /**
     * Created on the first tap of a middle tab and reused after that.
     */
    private BlankFragment blankFragment;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_new;
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.home_new_title);
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return false;
    }

    @Override
    protected void initView() {
        flNewsNiceTabContaner = findViewById(R.id.home_new_news);
        content = findViewById(R.id.home_new_content);
        View searchBar = findViewById(R.id.home_new_search);
        TextView searchHint = findViewById(R.id.home_new_search_hint);
        // Tapping the hint opens the search screen rather than taking text here.
        searchHint.setOnClickListener(v -> startActivity(new Intent(this, SearchNewsActivity.class).putExtra("columnId", "0")));
        // Posted to the main looper rather than run inline, so loading starts only after initView
        // has returned; MarqueeLoader gets the hint and bar to update.
        new Handler(Looper.getMainLooper()).post(new MarqueeLoader(this, searchHint, searchBar));
        LinearLayout tabs = findViewById(R.id.home_new_tabs);
        String[] names = getResources().getStringArray(R.array.home_new_tabs);
        for (int i = 0; i < names.length; i++) {
            Button tab = new Button(this);
            tab.setText(names[i]);
            // A final copy of i, since the lambda cannot capture the changing loop variable.
            final int index = i;
            tab.setOnClickListener(v -> selectTab(index, names.length));
            // Width 0 with weight 1 gives every tab the same share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (!readApp.isAgreePrivacy) {
            showPrivacyDialog();
        }
    }

    @Override
    protected void initData() {
        NewsListHolder.showHomeNews(this, findViewById(R.id.news_list));
    }

    private void selectTab(int index, int count) {
        // The last-tab test runs before the first-tab test, so with a single tab that tab opens
        // the user centre. Example with four tabs: 0 shows news, 1 and 2 the blank view, 3 opens
        // UserCenterActivity.
        if (index == count - 1) {
            startActivity(new Intent(this, UserCenterActivity.class).putExtra("fromLeftInto", true));
        } else if (index == 0) {
            content.setVisibility(View.GONE);
            flNewsNiceTabContaner.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.VISIBLE);
            if (blankFragment == null) {
                blankFragment = new BlankFragment();
                // commitNow makes the fragment attached before showErrorView is called on it just
                // below.
                getFragmentManager().beginTransaction().add(R.id.home_new_content, blankFragment).commitNow();
            }
            blankFragment.showErrorView();
        }
    }

    /** The article page of an article (HomeInviteCodeWebViewActivity). */
    public static Intent articleIntent(Context context, AudioArticleBean article) {
        // Static so code without this activity can build the same intent; only the id and title
        // are passed.
        return new Intent(context, HomeInviteCodeWebViewActivity.class)
                .putExtra("news_id", article.getFileID())
                .putExtra("news_title", article.getTitle());
    }

    public void openArticle(AudioArticleBean article) {
        startActivity(articleIntent(this, article));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the menu so the logout item follows the login flag after returning from another
        // screen.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.home_menu_logout, 0, R.string.home_logout);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.home_menu_logout).setVisible(ApiCallback.isLogined);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home_menu_logout) {
            loginOutMethod("");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Logs the user out here at once, then tells the server: NewLogoutTask shows its reply. */
    public void loginOutMethod(String reason) {
        clearLogin();
        RequestManager.getInstance().fetchAppToken(new NewLogoutTask(this, reason));
    }
}
