/*
 * Opens the news list of one column. It reads the column and title from its extras, then connects
 * a NewsListPresenter for that column to a NewsListHolder on the layout's list and starts it.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.os.Bundle;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.bean.Column;

import app.presenter.NewsListPresenter;

/**
 * A column's news list. Extras: column (a Column), titleName; for the user's own lists (the
 * column -1) historyType, the kind of list.
 */
public class NewsListActivity extends BaseActivity {
    private Column column;
    private String titleName;
    private String historyType;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        column = (Column) extras.getSerializable("column");
        // When no title is given, the column's name is used; when there is also no column, the
        // title is "".
        titleName = extras.getString("titleName", column != null ? column.getColumnName() : "");
        // Defaults to "", which is what a normal column's list receives.
        historyType = extras.getString("historyType", "");
    }

    @Override
    protected String ActivityTitle() {
        return titleName;
    }

    @Override
    protected void initData() {
        NewsListHolder holder = new NewsListHolder(this, findViewById(R.id.news_list));
        // Without a column, the presenter is given column id 0.
        NewsListPresenter presenter = new NewsListPresenter(this, column != null ? column.getColumnId() : 0, titleName, historyType, holder);
        // The holder must be bound before start, because its refresh and load-more callbacks go
        // through the presenter given here.
        holder.bind(presenter, presenter::loadMore);
        presenter.start();
    }
}
