/*
 * Shows a live article's reports and comments in two lists and lets the user write a comment.
 * initData gives an ArticleDetailPresenter this screen as context and reporter, the article type
 * and a SeeLiving built from the extras, then starts its refresh; onDestroy releases it. Reports
 * arrive through getReportListData, which rebuilds the report list each time, and comments arrive
 * through getCommentListData. Each refresh tick calls loadSeeLiving, which bumps a counter shown
 * in the state line. The extras read in getBundleExtras feed both initView and initData.
 */
package com.galvovex.sbxiangxinews.newsdetail.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleParentBean;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.comment.bean.NewsComment;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.newsdetail.bean.LivingResponse;
import com.galvovex.sbxiangxinews.newsdetail.bean.SeeLiving;

import java.util.ArrayList;
import java.util.List;

import app.newsdetail.presenter.ArticleDetailPresenter;
import app.newsdetail.presenter.LiveView;
import comment.CommentLauncher;
import view.CommentView;

/**
 * A live article: its reports and its comments, refreshed every 3 seconds while the screen is
 * open. Extras: articleId, linkID, title.
 */
public class LivingActivity extends BaseActivity implements CommentView, LiveView {
    /** Comments of live articles are kept under this source type. */
    private static final int SOURCE_TYPE = 1;
    /**
     * The same type goes both to the presenter and to the comment page.
     */
    private static final int ARTICLE_TYPE = 6;
    private final List<String> reports = new ArrayList<>();
    private final List<String> comments = new ArrayList<>();
    private ArticleDetailPresenter presenter;
    private ArrayAdapter<String> reportAdapter;
    private ArrayAdapter<String> commentAdapter;
    private TextView header;
    private TextView state;
    private String articleId;
    private int linkID;
    private String title;
    /**
     * Counts refresh ticks for the state line. It is only touched inside the UI-thread runnable in
     * loadSeeLiving.
     */
    private int refreshes;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_living;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        articleId = extras.getString("articleId");
        // linkID falls back to articleId when the extra is absent, and both must be numeric
        // strings, or parseInt throws. For example, articleId "1024" with no linkID gives linkID
        // 1024.
        linkID = Integer.parseInt(extras.getString("linkID", articleId));
        title = extras.getString("title", getString(R.string.live_title));
    }

    @Override
    protected String ActivityTitle() {
        return title;
    }

    @Override
    protected void initView() {
        header = findViewById(R.id.live_header);
        state = findViewById(R.id.live_state);
        reportAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, reports);
        ((ListView) findViewById(R.id.live_reports)).setAdapter(reportAdapter);
        commentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, comments);
        ((ListView) findViewById(R.id.live_comments)).setAdapter(commentAdapter);
        // getAccountInfo is read at tap time, so a login made after the screen opened still
        // reaches the comment page.
        findViewById(R.id.live_write_comment).setOnClickListener(v -> CommentLauncher.openCommentPage(this, true, readApp, this,
                getAccountInfo(), articleId, title, title, ARTICLE_TYPE, SOURCE_TYPE));
    }

    @Override
    protected void initData() {
        // Everything the presenter is given is set before startRefresh, the call that begins the
        // cycle.
        presenter = new ArticleDetailPresenter(this);
        presenter.context = this;
        presenter.articleType = ARTICLE_TYPE;
        // articleId is parsed a second time here. A non-numeric ID would already have failed in
        // getBundleExtras.
        presenter.liveInfo = new SeeLiving(linkID, Integer.parseInt(articleId));
        presenter.reporter = this;
        Account account = getAccountInfo();
        // Without an account the uid is sent as an empty string.
        presenter.startRefresh(articleId, account != null ? String.valueOf(account.getUid()) : "", 0);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void getReportListData(LivingResponse response) {
        // A null response leaves the header and the reports as they were.
        if (response == null) {
            return;
        }
        if (response.getMain() != null) {
            header.setText(response.getMain().getTitle() + "\n" + response.getMain().getContent());
        }
        // Rebuilt from scratch on every response, so the list shows exactly the posts of the
        // latest reply, each as "publishTime  content".
        reports.clear();
        for (LivingResponse.MainEntity report : response.getList()) {
            reports.add(report.getPublishTime() + "  " + report.getContent());
        }
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    public void getCommentListData(List<NewsComment.ListEntity> list) {
        for (NewsComment.ListEntity comment : list) {
            comments.add(comment.getUserName() + "：" + comment.getContent());
        }
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void getArticleData(AudioArticleParentBean article) {
        // The title from the article data replaces the one taken from the extras.
        setTitle(article.data.getTitle());
    }

    /** Runs on the refresh timer's thread. */
    @Override
    public void loadSeeLiving(boolean refresh, int linkID, int fileId, String extra) {
        // The counter is incremented inside the runnable, so it is read and written only on the UI
        // thread. On the third tick the refreshing text is formatted with 3.
        runOnUiThread(() -> state.setText(getString(R.string.live_refreshing, ++refreshes)));
    }
}
