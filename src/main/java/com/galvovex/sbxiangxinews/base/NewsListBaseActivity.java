/*
 * Connects one ListViewOfNews to a subclass listener. setListView installs a load listener that
 * records the kind of load in the public flags before forwarding it. addFootViewForListView tells
 * the list whether another page exists, so setListView must be called first. It also hides the
 * base toolbar for layouts with their own title bar and switches the status bar icon style.
 */
package com.galvovex.sbxiangxinews.base;

import android.os.Bundle;
import android.view.View;

import com.galvovex.sbxiangxinews.widget.ListViewOfNews;

/**
 * A screen built round one news list: the list's refresh and load-more reach the screen's
 * listener, with isRefresh telling a refresh from a further page; the screen sets isFirst for
 * its first load, and either of the list's loads ends it.
 */
public abstract class NewsListBaseActivity extends BaseActivity {
    /**
     * True after a refresh and false after a next-page load, so a result handler can tell whether
     * to replace rows or append them.
     */
    public boolean isRefresh;
    public boolean isFirst;
    /**
     * Set only by setListView; null until then.
     */
    private ListViewOfNews listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that returns true from hasOwnTitleBar gets the base toolbar hidden for the
        // whole life of the screen.
        if (hasOwnTitleBar()) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public interface NewsListListener {
        /** The list reached its end: load the next page. */
        void onMyGetBootom();

        void onMyRefresh();
    }

    protected void setListView(ListViewOfNews listView, NewsListListener listener) {
        this.listView = listView;
        listView.setOnLoadListener(new ListViewOfNews.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The flags are set before the listener runs, so its code already sees the new
                // kind of load.
                isRefresh = true;
                isFirst = false;
                listener.onMyRefresh();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                isFirst = false;
                listener.onMyGetBootom();
            }
        });
    }

    /** Whether the list offers a further page. */
    protected void addFootViewForListView(boolean hasMore) {
        // Requires setListView to have run first, because listView is null until then.
        listView.setHasMore(hasMore);
    }

    /** True when the layout draws its own title bar. */
    protected boolean hasOwnTitleBar() {
        return false;
    }

    /** True when the layout leaves room for the status bar itself. */
    protected boolean hasOwnStatusBar() {
        return false;
    }

    /** A swipe to the left. */
    public void leftMoveEvent() {
    }

    /** A swipe to the right. */
    public void rightMoveEvent() {
    }

    /** Status bar of a mode: 4 is the dark one (light icons). */
    protected void setStatusBar(int mode) {
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        // Reads the current flags and changes only the light-status-bar bit: mode 4 clears it and
        // any other mode sets it, so other flags keep their values.
        getWindow().getDecorView().setSystemUiVisibility(mode == 4 ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
