/*
 * Main screen built on BaseActivity: initData fills the news list through NewsListHolder, initView
 * mounts UserCenterFragment in a side panel, and the options menu toggles that panel and offers
 * logout only while ApiCallback.isLogined is true. The back key closes an open panel before
 * leaving.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;

import app.net.RequestManager;
import core.ApiCallback;

/**
 * The home: the news list, and the user centre as its left panel, which the title bar's "我的"
 * opens and closes. Until the user has answered it, the privacy dialog shows. The title bar logs a
 * user out.
 */
public class HomeActivity extends BaseActivity {
    /**
     * The panel container; its visibility alone says whether the user centre is open.
     */
    private View leftPanel;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.home_title);
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return false;
    }

    @Override
    protected void initData() {
        NewsListHolder.showHomeNews(this, findViewById(R.id.news_list));
    }

    @Override
    protected void initView() {
        leftPanel = findViewById(R.id.home_left_panel);
        // Checked first because the fragment manager brings back a fragment after the activity is
        // recreated; adding again would stack a second user centre.
        if (getFragmentManager().findFragmentById(R.id.home_left_panel) == null) {
            UserCenterFragment userCenter = new UserCenterFragment();
            userCenter.setArguments(new Bundle());
            // commitNow attaches the fragment before initView goes on.
            getFragmentManager().beginTransaction().add(R.id.home_left_panel, userCenter).commitNow();
        }
        if (!readApp.isAgreePrivacy) {
            showPrivacyDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the menu so onPrepareOptionsMenu reads the login flag again, for example after
        // logging in on another screen.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.home_menu_user, 0, R.string.home_user_centre).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, R.id.home_menu_logout, 1, R.string.home_logout);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.home_menu_logout).setVisible(ApiCallback.isLogined);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home_menu_user) {
            // Flips between VISIBLE and GONE; a panel found INVISIBLE is treated as closed and
            // opens.
            leftPanel.setVisibility(leftPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        if (item.getItemId() == R.id.home_menu_logout) {
            // The empty reason is not the other-device case, so LogoutTask shows the server's
            // reply.
            loginOutMethod("");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the panel and only leaves the screen when the panel is already hidden.
        if (leftPanel.getVisibility() == View.VISIBLE) {
            leftPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Logs the user out here at once (the user centre returns to the guest header), then tells the
     * server: LogoutTask shows its reply, unless the reason says another device took the login.
     */
    public void loginOutMethod(String reason) {
        clearLogin();
        RequestManager.getInstance().fetchAppToken(new LogoutTask(this, reason));
    }
}
