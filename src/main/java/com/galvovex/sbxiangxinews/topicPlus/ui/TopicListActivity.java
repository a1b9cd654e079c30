/*
 * Lists topics through TopicListPresenter, ten per request, filling topics and rows in step so a
 * click position finds its topic. Paging is by the last topic id: the first load passes 0, and
 * each setLoadMoreInfo stores the id that the presenter reports, for onMore to pass next. In
 * choose mode a click returns the topic's id as a String and its title under "id" and "name" and
 * finishes, instead of opening TopicDetailActivity.
 */
package com.galvovex.sbxiangxinews.topicPlus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicListBean;

import java.util.ArrayList;

import topic.presenter.TopicListPresenter;
import topicview.TopicListView;

/**
 * The topics of a catalog (extra "catalogID", 0 for all), ten a page; a row opens the topic, or
 * is handed back when the list was opened to choose one.
 */
public class TopicListActivity extends TopicHostActivity implements TopicListView {
    static final int ROWS = 10;
    final ArrayList<TopicListBean.ListBean> topics = new ArrayList<>();
    TopicListPresenter presenter;
    private int catalogID;
    private int lastTopicID;
    /** Started to choose a topic (extras isSelect, title): a row hands back its id and name. */
    private boolean isSelect;
    private String selectTitle;

    @Override
    protected void getBundleExtras(Bundle extras) {
        catalogID = extras.getInt("catalogID");
        isSelect = extras.getBoolean("isSelect");
        selectTitle = extras.getString("title");
    }

    @Override
    protected String ActivityTitle() {
        // Any title extra replaces the default list title.
        return selectTitle != null ? selectTitle : getString(R.string.topic_list_title);
    }

    @Override
    protected void initData() {
        presenter = new TopicListPresenter(this);
        presenter.loadTopicList(uid(), ROWS, 0, catalogID);
    }

    @Override
    protected void onMore() {
        presenter.loadTopicList(uid(), ROWS, lastTopicID, catalogID);
    }

    @Override
    protected void onRowClick(int position) {
        if (isSelect) {
            setResult(RESULT_OK, new Intent().putExtra("id", String.valueOf(topics.get(position).getTopicID())).putExtra("name", topics.get(position).title));
            finish();
            return;
        }
        // topicID goes as an int extra, matching the getInt that TopicDetailActivity reads it
        // with.
        startActivity(new Intent(this, TopicDetailActivity.class).putExtra("topicID", topics.get(position).getTopicID()));
    }

    @Override
    public void setLoadMoreInfo(boolean hasMore, int lastTopicID, TopicListBean bean) {
        // Stored for the next onMore; hasMore decides whether more is shown.
        this.lastTopicID = lastTopicID;
        more.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTopicListData(TopicListBean bean) {
        // A null bean or list adds no rows but still updates the header.
        if (bean != null && bean.getList() != null) {
            for (TopicListBean.ListBean topic : bean.getList()) {
                topics.add(topic);
                rows.add(topic.title);
            }
        }
        // Pages only append, so the empty text appears only when no topic has loaded at all.
        header.setText(topics.isEmpty() ? getString(R.string.topic_empty) : "");
    }

    @Override
    public void hideLoading() {
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }
}
