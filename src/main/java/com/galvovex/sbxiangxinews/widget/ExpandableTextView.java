/*
 * Shows a row's text folded to three lines or in full, and keeps each row's fold state in a
 * SparseBooleanArray that the caller owns. A recycled view therefore shows the state of the row it
 * now holds.
 */
package com.galvovex.sbxiangxinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.TextView;

/** A text shown in its first lines until it is tapped; a tap shows it all, another folds it. */
public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text of the row at position; collapsedStatus keeps whether each row is folded. */
    public void setExpandableText(String text, SparseBooleanArray collapsedStatus, int position) {
        setText(text);
        // A position that was never stored reads as true, so every row starts folded.
        setMaxLines(collapsedStatus.get(position, true) ? COLLAPSED_LINES : Integer.MAX_VALUE);
        setOnClickListener(v -> {
            // The tap flips the stored state and writes it back before resizing, so the state
            // survives the view being rebound to another row.
            boolean collapse = !collapsedStatus.get(position, true);
            collapsedStatus.put(position, collapse);
            setMaxLines(collapse ? COLLAPSED_LINES : Integer.MAX_VALUE);
        });
    }
}
