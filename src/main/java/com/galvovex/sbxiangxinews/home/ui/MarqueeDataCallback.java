/*
 * Fills the home screen's scrolling headline view from a hot-search result. When the result holds
 * at least one article, the placeholder text view is hidden. The marquee view is then looked up in
 * the loader's root view, stored on the activity, and given the article titles, a text size, an
 * interval and an item click handler that opens the matching article. Null or empty results and
 * failures leave the views unchanged.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.view.View;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.search.bean.SearchHotBean;
import com.galvovex.sbxiangxinews.widget.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

class MarqueeDataCallback implements ResultCallback<SearchHotBean> {
    final MarqueeLoader loader;

    MarqueeDataCallback(MarqueeLoader marqueeLoader) {
        this.loader = marqueeLoader;
    }

    @Override
    public void onFailure(SearchHotBean searchHotBean) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(SearchHotBean searchHotBean) {
        // A null bean, a null list or an empty list falls through without hiding the placeholder.
        if (searchHotBean != null && searchHotBean.getArticleList() != null && searchHotBean.getArticleList().size() > 0) {
            this.loader.textView.setVisibility(View.GONE);
            // Storing the view on the activity makes the activity's marqueeView field point at
            // this view.
            this.loader.activity.marqueeView = (MarqueeView) this.loader.rootView.findViewById(R.id.articleMarqueeView);
            this.loader.activity.marqueeView.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList();
            // Titles keep the list order, so a marquee position maps to the same index in
            // getArticleList.
            for (int i = 0; i < searchHotBean.getArticleList().size(); i++) {
                list.add(searchHotBean.getArticleList().get(i).getTitle());
            }
            // The text size is 15 instead of 12 when readApp.olderVersion is set.
            this.loader.activity.marqueeView.setTextSize(this.loader.activity.readApp.olderVersion ? 15 : 12);
            this.loader.activity.marqueeView.setInterval(10000);
            this.loader.activity.marqueeView.setItems(list, 1);
            this.loader.activity.marqueeView.setOnClickListener(this.loader.activity.marqueeView);
            this.loader.activity.marqueeView.setOnItemClickListener(new MarqueeItemClickHandler(this, searchHotBean));
            if (list.size() > 0) {
                this.loader.activity.marqueeView.startScroll();
            }
        }
    }
}
