package com.galvovex.sbxiangxinews.util;

import android.content.Context;

/** Sizes in dp to pixels. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
