/*
 * A LinearLayout holding one TextView with 12dp of padding on every side; setTextView replaces its
 * message.
 */
package com.galvovex.sbxiangxinews.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The line at the end of a list that tells of its loading. */
public class FooterView extends LinearLayout {
    private final TextView text;

    public FooterView(Context context) {
        super(context);
        text = new TextView(context);
        // Converts 12dp to pixels: at a density of 2.0 this is 24 px, and the int cast truncates
        // any fraction.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        addView(text);
    }

    public void setTextView(String message) {
        text.setText(message);
    }
}
