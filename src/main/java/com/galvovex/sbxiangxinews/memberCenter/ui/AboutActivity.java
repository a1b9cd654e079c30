/*
 * Only the title is set here, from the about_title string.
 */
package com.galvovex.sbxiangxinews.memberCenter.ui;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.ExtrasActivity;

/** About the app. */
public class AboutActivity extends ExtrasActivity {
    @Override
    protected String ActivityTitle() {
        return getString(R.string.about_title);
    }
}
