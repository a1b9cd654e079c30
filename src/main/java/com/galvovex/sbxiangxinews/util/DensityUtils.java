package com.galvovex.sbxiangxinews.util;

import android.view.View;
import android.view.ViewGroup;

/** View sizes. */
public class DensityUtils {

    /** Sets a view's height in pixels. */
    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
