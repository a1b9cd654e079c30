/*
 * Keeps hot and normal comments in two lists and rebuilds one flat row list from them for a
 * SimpleAdapter, so positions cover the hot comments first, then the normal ones. Refresh loads
 * both kinds from the start; load-more appends normal comments from the saved paging values. The
 * presenter's callbacks fill the lists and the paging state. Sending, replying and deleting go
 * through the action presenter, and a successful send or a successful delete event triggers a new
 * refresh.
 */
package com.galvovex.sbxiangxinews.comment.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.comment.bean.CommentDeleteMsg;
import com.galvovex.sbxiangxinews.comment.bean.CommentMsg;
import com.galvovex.sbxiangxinews.comment.bean.NewsComment;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.widget.PullListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.comment.CommentActionPresenter;
import app.comment.CommentListPresenter;
import app.commentview.CommentActionView;
import comment.CommentLauncher;
import commentview.CommentListView;
import login.LoginActivityLauncher;
import toast.ToastUtils;

/**
 * An article's comments: the hot ones first, then the others page by page. A tap on a comment
 * replies to it, a long press on one's own deletes it. Extras (CommentLauncher): newsid, topic,
 * sourceType, articleType, columnFullName, isInput.
 */
public class CommentActivity extends BaseActivity implements CommentListView, CommentActionView, PullListView.Listener {
    private final List<NewsComment.ListEntity> hot = new ArrayList<>();
    private final List<NewsComment.ListEntity> normal = new ArrayList<>();
    /**
     * One map per visible row, with keys title and info matching the adapter's from array;
     * showRows rebuilds it in full.
     */
    private final List<HashMap<String, String>> rows = new ArrayList<>();
    private CommentListPresenter listPresenter;
    private CommentActionPresenter actionPresenter;
    private PullListView list;
    private SimpleAdapter adapter;
    private EditText input;
    private int newsId;
    private String topic;
    private int sourceType;
    private int articleType;
    private boolean isInput;
    /**
     * Decides whether normal-comment results are appended (true) or replace the list (false).
     */
    private boolean loadingMore;
    /** The last load failed: its text stays until the next load. */
    private boolean failed;
    private boolean hasMore;
    /**
     * The paging cursor for the next load, as last given by setHasMoreData; "0" with rowNumber 0
     * means the first page.
     */
    private String lastFileID = "0";
    private int rowNumber;
    /**
     * The comment the next send replies to; null sends a top-level comment with parent 0.
     */
    private NewsComment.ListEntity replyTo;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_comment;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        newsId = extras.getInt("newsid");
        // "" when the extra is absent; the int extras default to 0 and isInput to false.
        topic = extras.getString("topic", "");
        sourceType = extras.getInt("sourceType");
        articleType = extras.getInt("articleType");
        isInput = extras.getBoolean("isInput");
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.comment_title);
    }

    @Override
    protected void initView() {
        list = findViewById(R.id.comment_list);
        input = findViewById(R.id.comment_input);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        list.setListener(this);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped comment becomes the reply target and its author's name goes into the
            // hint; the target stays until a successful send clears it.
            replyTo = comment(position);
            input.setHint(getString(R.string.comment_reply, replyTo.getUserName()));
            input.requestFocus();
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            NewsComment.ListEntity comment = comment(position);
            Account account = getAccountInfo();
            // Only the author may delete: the account uid as text must equal the comment's userID,
            // otherwise the long press isn't consumed.
            if (account == null || !String.valueOf(account.getUid()).equals(comment.getUserID())) {
                return false;
            }
            new AlertDialog.Builder(this).setMessage(R.string.comment_delete).setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("userID", String.valueOf(account.getUid()));
                        params.put("commentID", String.valueOf(comment.getCommentID()));
                        actionPresenter.deleteComment(params);
                    }).show();
            return true;
        });
        findViewById(R.id.comment_send).setOnClickListener(v -> send());
        // With isInput the input takes focus and the keyboard opens when the screen appears.
        if (isInput) {
            input.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy; registering needs the @Subscribe method below.
        EventBus.getDefault().register(this);
        listPresenter = new CommentListPresenter(this);
        actionPresenter = new CommentActionPresenter(this, this);
        // The presenters are created before onRefresh because it uses listPresenter at once.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        listPresenter.cancelRequests();
        super.onDestroy();
    }

    private NewsComment.ListEntity comment(int position) {
        // Maps a flat position onto the two lists: with 2 hot and 5 normal comments, position 1 is
        // hot.get(1) and position 4 is normal.get(2).
        return position < hot.size() ? hot.get(position) : normal.get(position - hot.size());
    }

    private void send() {
        String content = input.getText().toString().trim();
        Account account = getAccountInfo();
        if (account == null) {
            // Without an account nothing is sent: a LoginActivityLauncher is created instead and
            // the typed text stays in place.
            new LoginActivityLauncher(this, this, null);
        } else if (content.isEmpty()) {
            ToastUtils.show(getString(R.string.comment_empty));
        } else {
            // A null replyTo sends parent 0; the root is always this article's newsid.
            actionPresenter.submitComment(CommentLauncher.buildCommentParams(this, replyTo != null ? replyTo.getCommentID() : 0, newsId, topic,
                    content, sourceType, articleType, String.valueOf(account.getUid()), account.nickName));
        }
    }

    @Override
    public void onRefresh() {
        loadingMore = false;
        failed = false;
        // Resets loadingMore and failed first, so the next normal-comment result replaces the list
        // instead of appending.
        list.setLoading();
        listPresenter.loadHotComments(String.valueOf(newsId), sourceType);
        // "0" and 0 ask for the first page whatever cursor is saved.
        listPresenter.loadComments(String.valueOf(newsId), sourceType, "0", 0, 0, false, null);
    }

    @Override
    public void onLoadMore() {
        loadingMore = true;
        failed = false;
        // Continues from the cursor saved by the last setHasMoreData.
        listPresenter.loadComments(String.valueOf(newsId), sourceType, lastFileID, rowNumber, 0, false, null);
    }

    @Override
    public void getHotCommentsData(List<NewsComment.ListEntity> data) {
        // Hot comments are always replaced as a whole, then every row is rebuilt.
        hot.clear();
        hot.addAll(data);
        showRows();
    }

    @Override
    public void getNormalCommentsData(List<NewsComment.ListEntity> data, String discussShowType) {
        // A refresh drops the old normal comments; after a load-more the new page is appended.
        if (!loadingMore) {
            normal.clear();
        }
        normal.addAll(data);
        showRows();
    }

    @Override
    public void getNormalCommentsDataFromRealTime(List<NewsComment.ListEntity> data) {
        // Real-time results take the same path, so they also replace or append according to
        // loadingMore.
        getNormalCommentsData(data, "0");
    }

    @Override
    public void setHasMoreData(boolean hasMore, String lastFileID, int rowNumber) {
        this.hasMore = hasMore;
        this.lastFileID = lastFileID;
        this.rowNumber = rowNumber;
    }

    private void showRows() {
        rows.clear();
        // Rows are rebuilt from scratch each time, so row positions always match
        // comment(position).
        for (int i = 0; i < hot.size() + normal.size(); i++) {
            NewsComment.ListEntity comment = comment(i);
            HashMap<String, String> row = new HashMap<>();
            row.put("title", comment.getUserName() + "：" + comment.getContent());
            String info = comment.getCreateTime();
            // A parentID above 0 marks a reply and adds the replied user's name; -1 and 0 add
            // nothing.
            if (comment.getParentID() > 0) {
                info += " · " + getString(R.string.comment_reply, comment.getParentUserName());
            }
            // Hot rows get the hot label in front of their info.
            row.put("info", i < hot.size() ? getString(R.string.comment_hot) + " · " + info : info);
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        // After a failure the list keeps its failed state instead of showing loaded; the next
        // onRefresh or onLoadMore clears failed.
        if (!failed) {
            list.setLoaded(hasMore);
        }
    }

    @Override
    public void showError(String msg) {
        // The message text isn't shown; the list shows only its failed state.
        failed = true;
        list.setFailed();
    }

    @Override
    public void isCommitCommentSuccess(String content, String msg, boolean success, int noAudit) {
        if (!success) {
            ToastUtils.show(StringUtils.isEmpty(msg) ? getString(R.string.comment_fail) : msg);
            return;
        }
        // noAudit 1 shows the published text; other values show the awaiting-review text.
        ToastUtils.show(getString(noAudit == 1 ? R.string.comment_success : R.string.comment_audit));
        input.setText("");
        input.setHint(R.string.comment_hint);
        // Clears the reply target so the next send is a top-level comment again.
        replyTo = null;
        // Posts CommentMsg for any subscriber, then reloads this list from the first page.
        EventBus.getDefault().post(new CommentMsg());
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(CommentDeleteMsg event) {
        // On failure the event's msg is shown when it isn't empty, otherwise the default
        // delete-failed text.
        ToastUtils.show(event.isSuccess() ? getString(R.string.comment_deleted) : StringUtils.isEmpty(event.msg) ? getString(R.string.comment_delete_fail) : event.msg);
        if (event.isSuccess()) {
            onRefresh();
        }
    }
}
