/*
 * Reuses the web page screen for the score mall by filling the extras before the parent reads
 * them.
 */
package com.galvovex.sbxiangxinews.jifenMall;

import android.os.Bundle;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.home.ui.service.HomeServiceWebViewActivity;
import com.galvovex.sbxiangxinews.util.StringUtils;

import share.ServerConfig;

/** The score mall: the page of extra "url", else the server's mall page. */
public class CreditActivity extends HomeServiceWebViewActivity {

    @Override
    protected void getBundleExtras(Bundle extras) {
        // An absent or empty url becomes the server's base URL plus "/jifenMall". columnName is
        // always overwritten, so the mall title wins over any title passed in. Both edits must
        // come before super reads the bundle.
        if (StringUtils.isEmpty(extras.getString("url"))) {
            extras.putString("url", ServerConfig.getInstance().getBaseUrl() + "/jifenMall");
        }
        extras.putString("columnName", getString(R.string.credit_mall_title));
        super.getBundleExtras(extras);
    }
}
