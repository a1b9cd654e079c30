/*
 * Converts density-independent sizes to pixels and sets view heights in pixels.
 */
package com.galvovex.sbxiangxinews.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Sizes in dp to pixels. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive sizes. Example: 3dp
        // at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Sets a view's height in pixels. */
    public static void setHeight(View view, int height) {
        // The view must already have layout params, such as one that has been added to a layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
