// Stand-in for the Material components' resource class (an Android library served only as an
// archive): the alert dialog's inset attributes and dimensions, defined in the app's resources
// (res/values/material.xml).
package com.google.android.material;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] MaterialAlertDialog = com.galvovex.sbxiangxinews.R.styleable.MaterialAlertDialog;
        public static final int MaterialAlertDialog_backgroundInsetStart = com.galvovex.sbxiangxinews.R.styleable.MaterialAlertDialog_backgroundInsetStart;
        public static final int MaterialAlertDialog_backgroundInsetTop = com.galvovex.sbxiangxinews.R.styleable.MaterialAlertDialog_backgroundInsetTop;
        public static final int MaterialAlertDialog_backgroundInsetEnd = com.galvovex.sbxiangxinews.R.styleable.MaterialAlertDialog_backgroundInsetEnd;
        public static final int MaterialAlertDialog_backgroundInsetBottom = com.galvovex.sbxiangxinews.R.styleable.MaterialAlertDialog_backgroundInsetBottom;
    }

    public static final class dimen {
        public static final int mtrl_alert_dialog_background_inset_start = com.galvovex.sbxiangxinews.R.dimen.mtrl_alert_dialog_background_inset_start;
        public static final int mtrl_alert_dialog_background_inset_top = com.galvovex.sbxiangxinews.R.dimen.mtrl_alert_dialog_background_inset_top;
        public static final int mtrl_alert_dialog_background_inset_end = com.galvovex.sbxiangxinews.R.dimen.mtrl_alert_dialog_background_inset_end;
        public static final int mtrl_alert_dialog_background_inset_bottom = com.galvovex.sbxiangxinews.R.dimen.mtrl_alert_dialog_background_inset_bottom;
    }
}
