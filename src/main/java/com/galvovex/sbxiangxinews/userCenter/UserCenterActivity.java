/*
 * Opens the user centre as a screen of its own by placing one UserCenterFragment in the layout's
 * container. The caller's boolean extra "fromLeftInto" is copied into the fragment's arguments, so
 * the fragment reads it the same way however it is shown.
 */
package com.galvovex.sbxiangxinews.userCenter;

import android.os.Bundle;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.home.ui.UserCenterFragment;

/** The user centre as a screen of its own; the extra "fromLeftInto" is handed to it. */
public class UserCenterActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_center;
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.user_center_title);
    }

    @Override
    protected void initView() {
        // The fragment manager restores its fragments when the activity is recreated, so a new
        // fragment is added only when the container is empty; without this check, two would stack.
        if (getFragmentManager().findFragmentById(R.id.user_center_container) == null) {
            Bundle arguments = new Bundle();
            // A missing extra becomes false.
            arguments.putBoolean("fromLeftInto", getIntent().getBooleanExtra("fromLeftInto", false));
            UserCenterFragment userCenter = new UserCenterFragment();
            userCenter.setArguments(arguments);
            // commitNow adds the fragment at once rather than on a later pass of the main loop.
            getFragmentManager().beginTransaction().add(R.id.user_center_container, userCenter).commitNow();
        }
    }
}
