/*
 * A single-line TextView that cycles through a list of lines. setItems replaces the lines and
 * shows the first; startScroll posts a Runnable that advances the position every interval and
 * reposts itself; detaching from the window removes it. The position that the Runnable keeps is
 * what onClick reports.
 */
package com.galvovex.sbxiangxinews.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of lines one after another, each for the interval, in a loop. A tap (when the view
 * is its own click listener) hands the shown line's position to the item listener.
 */
public class MarqueeView extends TextView implements View.OnClickListener {
    private final List<String> items = new ArrayList<>();
    private int interval = 3000;
    private int position;
    private OnItemClickListener listener;
    /**
     * Wraps with modulo, so with three lines the position goes 0, 1, 2, 0. It is posted only when
     * more than one line exists, and setItems removes it before changing the list, so the size is
     * never zero when it runs.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            position = (position + 1) % items.size();
            setText(items.get(position));
            postDelayed(this, interval);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** The size in sp. */
    public void setTextSize(int sp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Milliseconds each line shows. */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /** The lines, shown from the first, each in at most maxLines lines. */
    public void setItems(List<String> items, int maxLines) {
        // Stops the cycle before the list is replaced; startScroll must be called again to restart
        // it.
        removeCallbacks(next);
        this.items.clear();
        this.items.addAll(items);
        position = 0;
        setSingleLine(maxLines <= 1);
        setMaxLines(maxLines);
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void startScroll() {
        // Removing first leaves only one pending post, so repeated calls don't speed up the cycle.
        removeCallbacks(next);
        if (items.size() > 1) {
            postDelayed(next, interval);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null && !items.isEmpty()) {
            listener.onItemClick(position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
