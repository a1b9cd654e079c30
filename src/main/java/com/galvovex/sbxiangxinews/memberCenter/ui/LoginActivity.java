package com.galvovex.sbxiangxinews.memberCenter.ui;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;

/** The login screen (LoginActivityLauncher's target). */
public class LoginActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }
}
