// Stand-in for SmartRefreshLayout (an Android library served only as an archive): a vertical
// container of a ClassicsHeader and a list. Pulling the list down from its top refreshes, pulling
// it up at its end loads more (while more may be loaded). setOnRefreshLoadMoreListener sets the
// listener, finishRefresh() ends a refresh, finishLoadMore() ends a load of more,
// setEnableLoadMore(boolean) says whether more may be loaded.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private OnRefreshLoadMoreListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadMoreEnabled = true;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /** Ends a refresh. */
    public RefreshLayout finishRefresh() {
        refreshing = false;
        // The header just hides, without the library's closing animation.
        showHeader(false);
        return this;
    }

    /** Ends a load of more rows. */
    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        return this;
    }

    /** Whether pulling up at the end loads more. */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null && content() != null) {
            float pulled = event.getY() - downY;
            float enough = 60 * getResources().getDisplayMetrics().density;
            if (pulled > enough && !content().canScrollVertically(-1) && !refreshing) {
                refreshing = true;
                showHeader(true);
                listener.onRefresh(this);
            } else if (-pulled > enough && !content().canScrollVertically(1) && loadMoreEnabled && !loadingMore) {
                loadingMore = true;
                listener.onLoadMore(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof ClassicsHeader)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void showHeader(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ClassicsHeader) {
                getChildAt(i).setVisibility(show ? VISIBLE : GONE);
            }
        }
    }
}
