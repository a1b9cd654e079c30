// Stand-in for the Material components' ThemeEnforcement: reads the styled attributes (the
// stand-in enforces no theme).
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class ThemeEnforcement {
    private ThemeEnforcement() {
    }

    public static TypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes, int... textAppearanceResIndices) {
        // No theme check runs here, unlike Material's, so a wrong theme never throws.
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
