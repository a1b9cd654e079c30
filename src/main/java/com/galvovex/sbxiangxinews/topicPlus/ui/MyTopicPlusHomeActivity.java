/*
 * Runs four tabbed lists in the shared host frame, all filling the same rows adapter and the
 * parallel ids list. show resets the paging state and calls onMore, which picks the loader by tab.
 * Discussions and follows page by number through MyDiscussPresenter, while each comment tab has
 * its own MyCommentsPresenter that reloads first and then pages from the last comment id. Every
 * callback first checks that its tab is still the one shown, so a late reply from an abandoned tab
 * is dropped instead of mixing into the rows. paged then advances the page and shows or hides
 * more.
 */
package com.galvovex.sbxiangxinews.topicPlus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.topicPlus.bean.MyTopicCommentBean;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDetailDiscussListResponse;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDiscussContentResponse;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicListBean;

import java.util.ArrayList;

import topic.presenter.MyCommentsPresenter;
import topic.presenter.MyDiscussPresenter;
import topicview.MyCommentView;
import topicview.MyDiscussView;
import topicview.MyFollowView;

/**
 * The user's topics, opened from the user centre (extras "columnName", else "myTopicTitle", as the
 * title): my discussions, the topics I follow, my comments and the comments I praised, each with
 * more pages. A row opens its discussion or topic.
 */
public class MyTopicPlusHomeActivity extends TopicHostActivity implements MyDiscussView, MyFollowView {
    /**
     * COMMENTS and PRAISED are 2 and 3, so tab - COMMENTS gives index 0 or 1 into
     * commentPresenters; for example, PRAISED selects commentPresenters[1].
     */
    static final int DISCUSSIONS = 0, FOLLOWS = 1, COMMENTS = 2, PRAISED = 3;
    /** Per row: the discussID (discussions and comments) or the topicID (follows). */
    final ArrayList<Integer> ids = new ArrayList<>();
    MyDiscussPresenter discussPresenter;
    /**
     * Index 0 serves COMMENTS and index 1 serves PRAISED; each reports to a CommentsTab bound to
     * that tab.
     */
    final MyCommentsPresenter[] commentPresenters = new MyCommentsPresenter[2];
    int tab;
    /**
     * Page number for discussions and follows; it starts at 0 and paged raises it after each
     * accepted reply.
     */
    private int nextPage;
    /**
     * commentID of the last comment shown; 0 means no comment page has loaded yet, so the next
     * load is a reload.
     */
    private int lastCommentID;
    private String title;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The "myTopicTitle" lookup is only the fallback, used when "columnName" is absent.
        title = extras.getString("columnName", extras.getString("myTopicTitle"));
    }

    @Override
    protected String ActivityTitle() {
        return title != null && !title.isEmpty() ? title : getString(R.string.my_topic_title);
    }

    @Override
    protected void initData() {
        discussPresenter = new MyDiscussPresenter(this, this, this);
        commentPresenters[0] = new MyCommentsPresenter(this, 0, new CommentsTab(COMMENTS));
        commentPresenters[1] = new MyCommentsPresenter(this, 1, new CommentsTab(PRAISED));
        action(R.string.my_discussions, v -> show(DISCUSSIONS));
        action(R.string.my_follows, v -> show(FOLLOWS));
        action(R.string.my_comments, v -> show(COMMENTS));
        action(R.string.my_praised, v -> show(PRAISED));
        show(DISCUSSIONS);
    }

    void show(int tab) {
        this.tab = tab;
        ids.clear();
        rows.clear();
        nextPage = 0;
        lastCommentID = 0;
        // more stays hidden until a reply for the new tab brings a full page.
        more.setVisibility(View.GONE);
        onMore();
    }

    @Override
    protected void onMore() {
        if (tab == DISCUSSIONS) {
            discussPresenter.loadMyDiscussList(uid(), String.valueOf(nextPage), null);
        } else if (tab == FOLLOWS) {
            discussPresenter.loadMyFollowList(uid(), String.valueOf(nextPage));
        } else if (lastCommentID == 0) {
            commentPresenters[tab - COMMENTS].reload();
        } else {
            // ids.size() equals the rows already loaded for this tab, since show cleared the list
            // when the tab opened.
            commentPresenters[tab - COMMENTS].loadPage(ids.size(), lastCommentID);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reloads the current tab from its first page, so changes made in
        // the screens it opened show up.
        show(tab);
    }

    @Override
    protected void onRowClick(int position) {
        // ids holds a topicID on the follows tab and a discussID on the others, so the same row
        // index opens the matching screen.
        if (tab == FOLLOWS) {
            startActivity(new Intent(this, TopicDetailActivity.class).putExtra("topicID", ids.get(position)));
        } else {
            // No topicID extra is sent; DiscussContentActivity takes the topic from the loaded
            // discussion.
            startActivity(new Intent(this, DiscussContentActivity.class).putExtra("discussID", ids.get(position)));
        }
    }

    @Override
    public void getTopicDiscussList(TopicDetailDiscussListResponse page) {
        // A reply for another tab, or a null page, adds nothing and leaves nextPage as it was.
        if (tab != DISCUSSIONS || page == null) {
            return;
        }
        for (TopicDiscussContentResponse discussion : page.getList()) {
            ids.add(discussion.discussID);
            rows.add(DiscussContentActivity.describe(this, discussion));
        }
        paged(page.getList().size());
    }

    @Override
    public void getTopicFollow(TopicListBean page) {
        if (tab != FOLLOWS || page == null || page.getList() == null) {
            return;
        }
        for (TopicListBean.ListBean topic : page.getList()) {
            ids.add(topic.getTopicID());
            rows.add(topic.title);
        }
        paged(page.getList().size());
    }

    /** A full page of ten may have a next one. */
    private void paged(int count) {
        nextPage++;
        // For example, a page of 10 shows more and a page of 7 hides it; an exact multiple of ten
        // still shows more, and the next, empty, page then hides it.
        more.setVisibility(count >= 10 ? View.VISIBLE : View.GONE);
        // The empty text appears only when no row at all has loaded for the tab.
        header.setText(ids.isEmpty() ? getString(R.string.topic_empty) : "");
    }

    /** The rows of my comments or of the comments I praised. */
    class CommentsTab implements MyCommentView {
        private final int ownTab;

        CommentsTab(int ownTab) {
            this.ownTab = ownTab;
        }

        @Override
        public void setRefreshData(ArrayList<MyTopicCommentBean> comments, String msg) {
            // A refresh is handled as a page, because show already cleared the rows and appending
            // is enough.
            setLoadMoreData(comments, msg);
        }

        @Override
        public void setLoadMoreData(ArrayList<MyTopicCommentBean> comments, String msg) {
            // Drops a reply that arrives after the user has switched to another tab.
            if (tab != ownTab) {
                return;
            }
            if (comments == null) {
                // A null list means the load failed; msg is toasted and the paging state is left
                // unchanged.
                showError(msg);
                return;
            }
            for (MyTopicCommentBean comment : comments) {
                ids.add(comment.discussID);
                rows.add(getString(R.string.comment_row, comment.content, comment.praiseCount));
                // Ends as the last comment's id, which the next loadPage continues from.
                lastCommentID = comment.commentID;
            }
            paged(comments.size());
        }
    }

    @Override
    protected void onDestroy() {
        discussPresenter.cancelRequests();
        super.onDestroy();
    }
}
