/*
 * Builds rounded-rectangle drawables in code, so no shape XML is needed.
 */
package com.galvovex.sbxiangxinews.util;

import android.graphics.drawable.GradientDrawable;

/** Shapes drawn in code. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** A rounded rectangle: filled with color, or only outlined with it strokeWidth px wide. */
    public static GradientDrawable createRoundShape(int radius, int color, boolean filled, int strokeWidth) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        // The same colour fills the shape and draws its stroke. With filled false and strokeWidth
        // 0, the shape draws nothing.
        if (filled) {
            shape.setColor(color);
        }
        if (strokeWidth > 0) {
            shape.setStroke(strokeWidth, color);
        }
        return shape;
    }

}
