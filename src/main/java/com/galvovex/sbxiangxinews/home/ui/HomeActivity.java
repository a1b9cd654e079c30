package com.galvovex.sbxiangxinews.home.ui;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;

import app.newslist.NewsListPresenter;

/** The home with the user centre as its left panel. */
public class HomeActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.home_title);
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return false;
    }

    /** The home's news list: column 0, every column's news, newest first. */
    @Override
    protected void initData() {
        NewsListHolder holder = new NewsListHolder(this, findViewById(R.id.news_list));
        NewsListPresenter presenter = new NewsListPresenter(this, 0, getString(R.string.home_title), "", holder);
        holder.bind(presenter, presenter::loadMore);
        presenter.loadData();
    }
}
