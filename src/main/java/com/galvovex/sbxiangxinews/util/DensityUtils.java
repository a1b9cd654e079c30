package com.galvovex.sbxiangxinews.util;

import android.content.Context;

/** Converts sizes between dp and pixels. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
