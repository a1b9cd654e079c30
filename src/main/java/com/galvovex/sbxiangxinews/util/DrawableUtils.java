package com.galvovex.sbxiangxinews.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Drawables made in code. */
public class DrawableUtils {

    /** A rectangle with round corners, filled with the colour or outlined strokeWidth wide in it. */
    public static Drawable createRoundRectDrawable(int radius, int color, boolean fill, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        if (fill) {
            drawable.setColor(color);
        } else {
            drawable.setStroke(strokeWidth, color);
        }
        return drawable;
    }
}
