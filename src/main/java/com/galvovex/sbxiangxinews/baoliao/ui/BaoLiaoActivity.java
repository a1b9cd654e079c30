/*
 * Screen titled by the "title" extra, falling back to a string resource; everything else is
 * inherited.
 */
package com.galvovex.sbxiangxinews.baoliao.ui;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.ExtrasActivity;

/** A news report (baoliao) or feedback, titled by the extra "title". */
public class BaoLiaoActivity extends ExtrasActivity {
    @Override
    protected String ActivityTitle() {
        // Only an absent or null extra uses the default; an extra that is present but empty gives
        // an empty title.
        return extras.getString("title", getString(R.string.baoliao_title));
    }
}
