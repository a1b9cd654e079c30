package com.galvovex.sbxiangxinews.util;

import android.graphics.drawable.GradientDrawable;

/** Drawables made in code. */
public class DrawableUtils {

    /** A rectangle with round corners in the colour: filled or not, outlined strokeWidth wide. */
    public static GradientDrawable createRoundShape(int radius, int color, boolean fill, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        if (fill) {
            drawable.setColor(color);
        }
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, color);
        }
        return drawable;
    }
}
