/*
 * A ListView whose footer TextView reports the load state and whose touch handling starts a
 * refresh on a downward drag from the top. setLoading sets the loading flag, and setLoaded or
 * setFailed clears it. While it is set, no second refresh or load-more starts, so the caller must
 * call one of those two when a request ends.
 */
package com.galvovex.sbxiangxinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;

/**
 * A list that is refreshed by pulling it down from its top, with a footer that tells the state
 * of the loading (loading, more to load on a tap, no more, nothing at all, failed).
 */
public class PullListView extends ListView {
    /** The user's asks. */
    public interface Listener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView footer;
    private Listener listener;
    private boolean hasMore;
    private boolean loading;
    /**
     * The Y of an ACTION_DOWN made while the list was at its top, or -1 when the gesture did not
     * start there.
     */
    private float downY = -1;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setOnClickListener(v -> {
            if (hasMore && !loading && listener != null) {
                setLoading();
                listener.onLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLoading() {
        loading = true;
        footer.setText(R.string.news_loading);
    }

    /** A load is over; hasMore: a next page can be asked for. */
    public void setLoaded(boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        // Counts only adapter items, so an empty list shows the empty text rather than the no-more
        // text. When hasMore is true, the more text wins even on an empty list.
        boolean empty = getCount() - getHeaderViewsCount() - getFooterViewsCount() == 0;
        footer.setText(hasMore ? R.string.news_more : empty ? R.string.news_empty : R.string.news_no_more);
    }

    public void setFailed() {
        loading = false;
        footer.setText(R.string.news_load_fail);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // At the top means the first item is shown and its top is not above the padding; a
            // list with no children counts as at the top.
            boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
            downY = atTop ? event.getY() : -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The drag must exceed 80dp: at a density of 3.0, a finger that ends more than 240 px
            // below its down point refreshes.
            if (downY >= 0 && event.getY() - downY > 80 * getResources().getDisplayMetrics().density && !loading && listener != null) {
                setLoading();
                listener.onRefresh();
            }
            downY = -1;
        }
        // Every event still goes to ListView, so scrolling works as usual alongside the pull
        // check.
        return super.onTouchEvent(event);
    }
}
