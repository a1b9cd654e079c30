/*
 * A Runnable that starts the hot-search request for the marquee. It keeps the activity, root view
 * and placeholder text view for MarqueeDataCallback to use when results arrive.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.view.View;
import android.widget.TextView;

import search.SearchHotRequest;

class MarqueeLoader implements Runnable {
    final HomeActivityNew activity;
    final View rootView;
    final TextView textView;

    MarqueeLoader(HomeActivityNew homeActivityNew, TextView textView, View view) {
        this.activity = homeActivityNew;
        this.textView = textView;
        this.rootView = view;
    }

    @Override
    public void run() {
        // The request is skipped when the activity is finishing or no text view was given, since
        // the callback hides that view.
        if (!this.activity.isFinishing() && this.textView != null) {
            SearchHotRequest searchHotRequest = new SearchHotRequest(this.activity.mContext, null);
            searchHotRequest.requestType = 0;
            searchHotRequest.load(new MarqueeDataCallback(this));
        }
    }
}
