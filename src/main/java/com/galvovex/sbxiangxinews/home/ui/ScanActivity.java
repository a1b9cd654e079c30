package com.galvovex.sbxiangxinews.home.ui;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.ExtrasActivity;

/** The QR code scanner (the camera's picture is not read here). */
public class ScanActivity extends ExtrasActivity {
    @Override
    protected String ActivityTitle() {
        return getString(R.string.scan_title);
    }
}
