/*
 * Titles the shop screen with youZanLeftName, read from the app's configuration at
 * UserCenterSetting.UserLeftSetting.
 */
package com.galvovex.sbxiangxinews.home.ui;

import com.galvovex.sbxiangxinews.base.ExtrasActivity;

/** The YouZan shop, under the name the settings give it. */
public class YouZanBasicActivity extends ExtrasActivity {
    @Override
    protected String ActivityTitle() {
        return readApp.configBean.UserCenterSetting.UserLeftSetting.youZanLeftName;
    }
}
