package com.galvovex.sbxiangxinews.home.ui;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;

/** The home with the user centre as its left panel. */
public class HomeActivity extends BaseActivity {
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
}
