/*
 * Gives list adapters one theme colour field, read from the application's colour string when the
 * adapter is constructed.
 */
package com.galvovex.sbxiangxinews.base;

import android.graphics.Color;
import android.widget.BaseAdapter;

import com.galvovex.sbxiangxinews.ReaderApplication;

/** A list adapter that draws in the app's theme colour. */
public abstract class BaseThemeAdapter extends BaseAdapter {
    /**
     * Evaluated once per adapter instance, so a later theme change doesn't reach existing
     * adapters; an unreadable colour string makes construction throw IllegalArgumentException.
     */
    public int themeColor = Color.parseColor(ReaderApplication.getInstace().themeColor);
}
