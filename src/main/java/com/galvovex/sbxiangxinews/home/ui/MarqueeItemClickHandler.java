/*
 * Opens the article behind a tapped marquee line by indexing the hot-search result with the
 * clicked position and passing it to the home activity's openArticle.
 */
package com.galvovex.sbxiangxinews.home.ui;

import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.search.bean.SearchHotBean;
import com.galvovex.sbxiangxinews.widget.MarqueeView;

class MarqueeItemClickHandler implements MarqueeView.OnItemClickListener {
    final MarqueeDataCallback callback;
    final SearchHotBean bean;

    MarqueeItemClickHandler(MarqueeDataCallback marqueeDataCallback, SearchHotBean searchHotBean) {
        this.callback = marqueeDataCallback;
        this.bean = searchHotBean;
    }

    @Override
    public void onItemClick(int position) {
        // This relies on positions following the title order built in MarqueeDataCallback; a
        // position outside the list throws from get.
        AudioArticleBean resultBean = this.bean.getArticleList().get(position);
        this.callback.loader.activity.openArticle(resultBean);
    }
}
