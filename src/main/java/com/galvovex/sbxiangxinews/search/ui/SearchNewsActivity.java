/*
 * Shows the hot-search articles of one column as a list of titles. The column ID is read from the
 * extras before initView runs. initView then builds the list, starts the request and fills the
 * list in the callback. The articles list and the adapter are filled in the same order, so a row's
 * position is also that article's index in articles.
 */
package com.galvovex.sbxiangxinews.search.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.home.ui.HomeActivityNew;
import com.galvovex.sbxiangxinews.search.bean.SearchHotBean;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;
import search.SearchHotRequest;

/** Search: the hot searches of the column in the extra "columnId"; a tap opens the article. */
public class SearchNewsActivity extends BaseActivity {
    private String columnId;
    private final List<AudioArticleBean> articles = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search_news;
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.search_title);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        columnId = extras.getString("columnId");
    }

    @Override
    protected void initView() {
        final TextView status = findViewById(R.id.search_status);
        ListView list = findViewById(R.id.search_hot_list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // Before a reply arrives the adapter is empty, so no row can be tapped and articles.get
        // cannot run past the end of the list.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(HomeActivityNew.articleIntent(this, articles.get(position))));
        SearchHotRequest request = new SearchHotRequest(this, columnId);
        request.requestType = 0;
        request.load(new ResultCallback<SearchHotBean>() {
            @Override
            public void onSuccess(SearchHotBean bean) {
                // A null bean, a missing list and an empty list all end here with the empty text,
                // and no row is added.
                if (bean == null || bean.getArticleList() == null || bean.getArticleList().isEmpty()) {
                    status.setText(R.string.search_empty);
                    return;
                }
                articles.addAll(bean.getArticleList());
                for (AudioArticleBean article : articles) {
                    adapter.add(article.getTitle());
                }
            }

            @Override
            public void onError(SearchHotBean error) {
                // A failed request shows the same text as an empty reply, so the user cannot tell
                // the two apart.
                status.setText(R.string.search_empty);
            }
        });
    }
}
