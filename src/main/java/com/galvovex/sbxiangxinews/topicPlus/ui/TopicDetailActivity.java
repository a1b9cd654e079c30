/*
 * Shows one topic in the host frame. The header joins the topic's title and description (info)
 * with a line of ad titles (ads), and the list holds the topic's discussions page by page. info
 * and ads come from two independent loads that can answer in either order, so each callback
 * rewrites the header from both strings. discussions runs parallel to rows, so a click position
 * finds the discussion to open. Setting nextPage back to 0 makes the next list reply replace the
 * rows instead of appending, which onPublished and onRestart use to reload from the start.
 */
package com.galvovex.sbxiangxinews.topicPlus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.adv.bean.ColumenAdvBean;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDetailDiscussListResponse;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDetailMainInfoResponse;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDiscussContentResponse;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;
import topic.presenter.TopicDetailPresenter;
import topicview.TopicDetailView;

/**
 * A topic (extra "topicID"): its header and ads, its discussions page by page (a row opens one),
 * and the input to publish a discussion with pictures.
 */
public class TopicDetailActivity extends TopicHostActivity implements TopicDetailView {
    final ArrayList<TopicDiscussContentResponse> discussions = new ArrayList<>();
    TopicDetailPresenter presenter;
    String topicId;
    /**
     * The page to request next; a value of 0 also tells setTopicDetailDiscussListData to clear the
     * lists before adding.
     */
    private int nextPage;
    private String info = "";
    private String ads = "";

    @Override
    protected void getBundleExtras(Bundle extras) {
        // topicID is an int extra (0 when absent), kept as a String for the presenter calls.
        topicId = String.valueOf(extras.getInt("topicID"));
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.topic_list_title);
    }

    @Override
    protected void initData() {
        presenter = new TopicDetailPresenter(this);
        // The editor is shown once here; publishing with a null discussId creates a new
        // discussion.
        showEditor("", R.string.topic_publish, v -> publish(presenter, topicId, null));
        presenter.loadTopicInfo(topicId, uid(), "0");
        presenter.loadTopicAdv(topicId, new ResultCallback<List<ColumenAdvBean.ListBean>>() {
            @Override
            public void onSuccess(List<ColumenAdvBean.ListBean> list) {
                StringBuilder titles = new StringBuilder();
                for (ColumenAdvBean.ListBean adv : list) {
                    // A separator goes only between titles, so two ads A and B give A, the
                    // separator, then B.
                    titles.append(titles.length() > 0 ? "、" : "").append(adv.title);
                }
                // With no ads, ads stays empty and the header shows info alone.
                ads = list.isEmpty() ? "" : "\n" + getString(R.string.topic_ads, titles);
                header.setText(info + ads);
            }
        });
    }

    @Override
    protected void onMore() {
        presenter.loadDiscussList(topicId, uid(), String.valueOf(nextPage));
    }

    @Override
    protected void onPublished() {
        nextPage = 0;
        onMore();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example from a discussion, reloads the first page of
        // discussions.
        onPublished();
    }

    @Override
    protected void onRowClick(int position) {
        // topicId goes as a String extra, matching the getString that DiscussContentActivity reads
        // it with.
        startActivity(new Intent(this, DiscussContentActivity.class).putExtra("discussID", discussions.get(position).discussID).putExtra("topicID", topicId));
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void setTopicDetailBaseInfo(TopicDetailMainInfoResponse main) {
        if (main != null) {
            // The loaded title replaces the fixed activity title.
            setTitle(main.title);
            info = main.title + "\n" + main.description;
            header.setText(info + ads);
        }
    }

    @Override
    public void setTopicDetailDiscussListData(boolean haveMore, int rowNumber, int lastFileID, TopicDetailDiscussListResponse page) {
        // nextPage++ == 0 is true for the first reply after a reset, which clears both lists
        // before adding; later pages append. For example, after onPublished the reply for page 0
        // clears the lists and moves nextPage to 1.
        if (nextPage++ == 0) {
            discussions.clear();
            rows.clear();
        }
        for (TopicDiscussContentResponse discussion : page.getList()) {
            discussions.add(discussion);
            rows.add(DiscussContentActivity.describe(this, discussion));
        }
        more.setVisibility(haveMore ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }
}
