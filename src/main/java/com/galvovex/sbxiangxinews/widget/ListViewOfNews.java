/*
 * A ListView that takes a tappable refresh row as its header and, while hasMore is true, a
 * load-more row as its footer; both rows, and scrolling to the end, call the OnLoadListener. Both
 * paths share the loading flag, so only one request runs at a time. The flag is set before each
 * callback and cleared only by onRefreshComplete, which also resets both rows' texts. Without a
 * listener nothing starts.
 */
package com.galvovex.sbxiangxinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;

/**
 * A news list with a refresh row on top and, while more may follow, a load-more row at the
 * bottom; the load-more row also runs when the list is scrolled to its end. One load at a time:
 * the next waits for onRefreshComplete.
 */
public class ListViewOfNews extends ListView {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView refreshView;
    private final TextView moreView;
    private OnLoadListener listener;
    /**
     * True from the start of a refresh or load-more until onRefreshComplete; while it is true,
     * taps and scrolls start nothing.
     */
    private boolean loading;
    /**
     * Tracks whether moreView is in the footer, so setHasMore adds or removes it only when the
     * value changes.
     */
    private boolean hasMore;

    public ListViewOfNews(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshView = row(context, R.string.news_list_refresh);
        refreshView.setOnClickListener(v -> {
            if (!loading && listener != null) {
                loading = true;
                refreshView.setText(R.string.news_list_refreshing);
                listener.onRefresh();
            }
        });
        // Passing false makes the header row unselectable, so it raises no list item click.
        addHeaderView(refreshView, null, false);
        moreView = row(context, R.string.news_list_more);
        moreView.setOnClickListener(v -> loadMore());
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header and footer. With 20 items, the header and the
                // footer, getCount is 22, so position 21 must be visible when scrolling stops.
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private static TextView row(Context context, int text) {
        TextView row = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        return row;
    }

    /**
     * Starts a load only while more may follow, nothing is loading and a listener is set;
     * otherwise a tap or a scroll to the end does nothing.
     */
    private void loadMore() {
        if (hasMore && !loading && listener != null) {
            loading = true;
            moreView.setText(R.string.news_list_loading);
            listener.onLoadMore();
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /** Shows the load-more row or takes it away. */
    public void setHasMore(boolean hasMore) {
        // Comparing with the current flag keeps the footer from being added twice or removed when
        // it is absent.
        if (hasMore != this.hasMore) {
            if (hasMore) {
                addFooterView(moreView, null, false);
            } else {
                removeFooterView(moreView);
            }
        }
        this.hasMore = hasMore;
    }

    public void setLoadingColor(int color) {
        refreshView.setTextColor(color);
        moreView.setTextColor(color);
    }

    /** The load asked for has ended. */
    public void onRefreshComplete() {
        loading = false;
        refreshView.setText(R.string.news_list_refresh);
        moreView.setText(R.string.news_list_more);
    }
}
