/*
 * Loads one discussion through TopicDetailPresenter and fills the shared host frame. The header
 * gets the describe text, rows get the picture URLs, and pictures keeps the same URLs so a row
 * position finds the picture to open. describe and pictures are static so that
 * MyTopicPlusHomeActivity and TopicDetailActivity format their rows the same way. When the
 * logged-in uid matches the author, the editor is shown once with the current text, and a
 * successful edit calls onPublished, which reloads the discussion.
 */
package com.galvovex.sbxiangxinews.topicPlus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDiscussContentResponse;

import java.util.ArrayList;

import topic.presenter.TopicDetailPresenter;
import topicview.DiscussContentView;

/**
 * One discussion (extras "discussID", "topicID"): its text and pictures (a row shows the picture).
 * The author may edit it here.
 */
public class DiscussContentActivity extends TopicHostActivity implements DiscussContentView {
    final ArrayList<String> pictures = new ArrayList<>();
    TopicDetailPresenter presenter;
    private String discussId;
    private String topicId;

    /** A discussion as a row: author, text and how many pictures. */
    static String describe(Context context, TopicDiscussContentResponse discussion) {
        int count = pictures(discussion).size();
        // For example, two pictures append topic_pictures formatted with 2, while none appends
        // nothing.
        return context.getString(R.string.topic_discussion_row, discussion.nickName, discussion.content) + (count > 0 ? context.getString(R.string.topic_pictures, count) : "");
    }

    static ArrayList<String> pictures(TopicDiscussContentResponse discussion) {
        ArrayList<String> urls = new ArrayList<>();
        if (discussion.attUrls != null && discussion.attUrls.pics != null) {
            for (TopicDiscussContentResponse.Att pic : discussion.attUrls.pics) {
                urls.add(pic.url);
            }
        }
        return urls;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // discussID arrives as an int extra, read with getInt (0 when absent). topicID is a String
        // extra and is null when the caller sends none, as MyTopicPlusHomeActivity does.
        discussId = String.valueOf(extras.getInt("discussID"));
        topicId = extras.getString("topicID");
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.topic_list_title);
    }

    @Override
    protected void initData() {
        presenter = new TopicDetailPresenter(this);
        presenter.loadDiscussContent(discussId);
    }

    @Override
    protected void onPublished() {
        presenter.loadDiscussContent(discussId);
    }

    @Override
    protected void onRowClick(int position) {
        // The pictures list is sent as the set the viewer pages through, and position is the
        // tapped row, which is the same index in both lists.
        startActivity(new Intent(this, TopicDiscussImageShowActivity.class).putStringArrayListExtra("topic_discuss_images_list", pictures)
                .putExtra("current_image_positon", position));
    }

    @Override
    public void setTopicDiscussContent(TopicDiscussContentResponse discussion) {
        if (discussion == null) {
            header.setText(R.string.topic_load_fail);
            return;
        }
        header.setText(describe(this, discussion));
        // Each load replaces pictures and rows rather than appending, so a reload after an edit
        // does not duplicate entries.
        pictures.clear();
        pictures.addAll(pictures(discussion));
        rows.clear();
        rows.addAll(pictures);
        // When no topicID extra came, it is taken from the discussion so that publish has a topic
        // to send.
        if (topicId == null) {
            topicId = String.valueOf(discussion.topicID);
        }
        // The visibility check keeps later loads, such as the reload after an edit, from adding
        // another pair of pick and send buttons.
        if (uid().equals(String.valueOf(discussion.uid)) && input.getVisibility() != android.view.View.VISIBLE) {
            showEditor(discussion.content, R.string.topic_edit, v -> publish(presenter, topicId, discussId));
        }
    }
}
