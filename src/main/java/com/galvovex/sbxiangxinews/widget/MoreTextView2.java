/*
 * A vertical LinearLayout of a TextView and an arrow ImageView. The expanded flag and line limit
 * set by setContent decide the maximum lines, and a tap on the arrow flips the flag and swaps the
 * icon. The arrow starts hidden and shows only after setDownImgVisiable(true).
 */
package com.galvovex.sbxiangxinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text shown in a number of lines, with an arrow under it when it has more; a tap on the arrow
 * shows it all, another shows it folded again.
 */
public class MoreTextView2 extends LinearLayout {
    /** Told, once the text is laid out, how many lines show and how many it has. */
    public interface LinesListener {
        void onLinesMeasured(int showLines, int totalLines);
    }

    private final TextView content;
    private final ImageView down;
    private boolean expanded;
    private int lines;

    public MoreTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        down = new ImageView(context);
        down.setImageResource(android.R.drawable.arrow_down_float);
        down.setVisibility(GONE);
        down.setOnClickListener(v -> {
            expanded = !expanded;
            // Folding returns to the limit given in the last setContent call.
            content.setMaxLines(expanded ? Integer.MAX_VALUE : lines);
            down.setImageResource(expanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        });
        addView(content);
        addView(down);
    }

    public void setContent(boolean expanded, int lines, String text, LinesListener listener) {
        this.expanded = expanded;
        this.lines = lines;
        content.setText(text);
        content.setMaxLines(expanded ? Integer.MAX_VALUE : lines);
        down.setImageResource(expanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        // Posted so the count is read after the text is laid out, since getLineCount may be 0
        // before that. With 7 lines and a limit of 3 while folded, the listener gets 3 and 7.
        content.post(() -> {
            int total = content.getLineCount();
            listener.onLinesMeasured(expanded ? total : Math.min(total, lines), total);
        });
    }

    public void setDownImgVisiable(boolean visible) {
        down.setVisibility(visible ? VISIBLE : GONE);
    }
}
