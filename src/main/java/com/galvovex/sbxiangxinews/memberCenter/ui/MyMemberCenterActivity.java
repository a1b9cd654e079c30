/*
 * Shows a paged list of the user's comments, or of the replies to them, switched by two tabs, and
 * only when the extra mctype is 1; any other value hides the tabs and the list and loads nothing.
 * Each tab tap builds a new MyCommentPresenter for that type and empties the rows before asking
 * for the first page. The presenter answers through the CommentView callbacks: showComments and
 * appendComments turn each comment into a two-line row in rows, which the SimpleAdapter reads, and
 * hideLoading passes the list the last value given to setHasMore.
 */
package com.galvovex.sbxiangxinews.memberCenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.memberCenter.beans.MyComment;
import com.galvovex.sbxiangxinews.widget.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.presenter.MyCommentPresenter;
import views.CommentView;

/**
 * The user's member centre. mctype 1: the user's comments and the replies to them, page by page.
 */
public class MyMemberCenterActivity extends BaseActivity implements CommentView, PullListView.Listener {
    /**
     * Page length sent with every loadMore, whose offset is the number of rows already shown;
     * after two full pages the next call asks for 20 from offset 40.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * The adapter's backing list, where each map has a "title" and an "info" key for text1 and
     * text2. It is changed in place and never replaced, because the adapter holds this same list.
     */
    private final List<HashMap<String, String>> rows = new ArrayList<>();
    private MyCommentPresenter presenter;
    private PullListView list;
    private SimpleAdapter adapter;
    private int mctype;
    private boolean hasMore;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_member_center;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getInt yields 0 when the extra is absent, and 0 is not 1, so the list is hidden.
        mctype = extras.getInt("mctype");
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.my_comment_title);
    }

    @Override
    protected void initView() {
        list = findViewById(R.id.my_comment_list);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        list.setListener(this);
        findViewById(R.id.my_comment_mine).setOnClickListener(v -> show(0));
        findViewById(R.id.my_comment_replies).setOnClickListener(v -> show(1));
        if (mctype != 1) {
            findViewById(R.id.my_comment_tabs).setVisibility(View.GONE);
            list.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        if (mctype == 1) {
            show(0);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.cancel();
        }
        super.onDestroy();
    }

    /** type 0: the user's comments, 1: the replies to them. */
    private void show(int type) {
        // Only one presenter is live at a time; the one for the other tab is cancelled before it
        // is replaced.
        if (presenter != null) {
            presenter.cancel();
        }
        Account account = getAccountInfo();
        // Without a logged-in account the uid is sent as an empty string.
        presenter = new MyCommentPresenter(this, readApp, this, account != null ? String.valueOf(account.getUid()) : "", type);
        // The rows are emptied and the adapter told at once, so the old tab's comments vanish
        // while the new first page loads.
        rows.clear();
        adapter.notifyDataSetChanged();
        presenter.refresh();
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore(rows.size(), PAGE_SIZE);
    }

    @Override
    public void showLoading() {
        list.setLoading();
    }

    @Override
    public void hideLoading() {
        // Gives the list the flag last set by setHasMore, which tells it whether another page can
        // be asked for.
        list.setLoaded(hasMore);
    }

    @Override
    public void showError(String msg) {
        list.setFailed();
    }

    @Override
    public void setPagingState(boolean isRefresh, boolean isLoadMore) {
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void showComments(ArrayList<MyComment.ListEntity> comments) {
        rows.clear();
        appendComments(comments);
    }

    @Override
    public void appendComments(ArrayList<MyComment.ListEntity> comments) {
        if (comments != null) {
            for (MyComment.ListEntity comment : comments) {
                HashMap<String, String> row = new HashMap<>();
                // A comment with a parent is a reply and reads "name：content", with the parent's
                // text as its info. A top-level comment shows only its content, with its topic as
                // info. For example, a reply "Thanks" by user A to "Nice" shows "A：Thanks" over
                // "time · Nice".
                row.put("title", comment.getParentContent() == null ? comment.getContent() : comment.getUserName() + "：" + comment.getContent());
                row.put("info", comment.getCreateTime() + " · " + (comment.getParentContent() == null ? comment.getTopic() : comment.getParentContent()));
                rows.add(row);
            }
        }
        // Notifies even when comments is null, so the list emptied by showComments is still
        // repainted.
        adapter.notifyDataSetChanged();
    }
}
