package com.galvovex.sbxiangxinews.home.ui;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;

/** The tabbed home. */
public class HomeActivityNew extends BaseActivity {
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
}
