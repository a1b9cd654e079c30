/*
 * A vertical LinearLayout whose toggle button, added after the inflated children, shows or hides
 * every other child, while opened holds the current state.
 */
package com.galvovex.sbxiangxinews.floatingAction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Action buttons over a page, behind a toggle button: the toggle shows or hides them. The menu
 * starts closed.
 */
public class FloatingActionMenu extends LinearLayout {
    private final Button toggle;
    private boolean opened;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toggle = new Button(context);
        toggle.setText("操作");
        // Each tap flips the state; the label set here matches the closed one.
        toggle.setOnClickListener(v -> setOpened(!opened));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added only once inflation is done, so the toggle always sits below the action buttons.
        addView(toggle);
        setOpened(false);
    }

    /** Opens (true) or closes the menu. */
    public void setOpened(boolean open) {
        opened = open;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != toggle) {
                // GONE, not INVISIBLE, so hidden buttons take no space in the column.
                child.setVisibility(open ? VISIBLE : GONE);
            }
        }
        toggle.setText(open ? "收起" : "操作");
    }
}
