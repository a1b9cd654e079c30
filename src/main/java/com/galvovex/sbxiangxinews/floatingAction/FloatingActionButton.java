/*
 * A Button that shows its icon above its text in one view.
 */
package com.galvovex.sbxiangxinews.floatingAction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/** A round action button of a FloatingActionMenu: its icon above its word. */
public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the top compound drawable at its own size and clears the other three sides.
     */
    public void setImageDrawable(Drawable icon) {
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }
}
