/*
 * Connects a news list presenter to a PullListView. It serves both news view interfaces, which it
 * implements with the same methods. showNewsList or updatePaging stores the cursors and the
 * hasMore flag. getNewData and getNextData add rows, each given an "info" line. Pulling down calls
 * the presenter's refresh, and reaching the footer hands the stored cursors to the LoadMore
 * callback.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.SimpleAdapter;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;
import com.galvovex.sbxiangxinews.widget.PullListView;

import java.util.ArrayList;
import java.util.HashMap;

import app.newslist.NewsListPresenter;

/**
 * Shows a news list presenter's rows in a PullListView (title, then type, time and comments);
 * pulling refreshes, the footer loads the next page from the cursors, a tap opens the article.
 */
public class NewsListHolder implements app.newsview.NewsListView, ui.NewsListView, PullListView.Listener {
    /** A presenter's next page, from the cursors of the last. */
    public interface LoadMore {
        void loadMore(int lastFileID, int rowNumber, int adLastID);
    }

    private final Activity activity;
    private final PullListView list;
    /**
     * The SimpleAdapter's backing list: rows are changed here and then announced with
     * notifyDataSetChanged.
     */
    private final ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    private final SimpleAdapter adapter;
    private BasePresenter presenter;
    private LoadMore more;
    /**
     * Set by the paging callbacks and read when a page is shown, so paging has to arrive before
     * the rows for the footer to show the right state.
     */
    private boolean hasMore;
    private int lastFileID;
    private int rowNumber;
    private int adLastID;

    public NewsListHolder(Activity activity, PullListView list) {
        this.activity = activity;
        this.list = list;
        adapter = new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2, new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        list.setListener(this);
        // A tap hands the row's whole map to ArticleOpener, since the rows and the list share
        // their positions.
        list.setOnItemClickListener((parent, view, position, id) -> ArticleOpener.open(activity, rows.get(position)));
    }

    /** The homes' news list: column 0, every column's news, newest first. */
    public static void showHomeNews(Activity activity, PullListView list) {
        NewsListHolder holder = new NewsListHolder(activity, list);
        NewsListPresenter presenter = new NewsListPresenter(activity, 0, activity.getString(R.string.home_title), "", holder);
        holder.bind(presenter, presenter::loadMore);
        // Unlike NewsListActivity, this starts with loadData and not start.
        presenter.loadData();
    }

    /**
     * Must be called before any pull or footer event, since onRefresh and onLoadMore use these
     * without a null check.
     */
    public void bind(BasePresenter presenter, LoadMore more) {
        this.presenter = presenter;
        this.more = more;
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        more.loadMore(lastFileID, rowNumber, adLastID);
    }

    @Override
    public void showLoading() {
        list.setLoading();
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String msg) {
        list.setFailed();
    }

    @Override
    public void showCloseApp() {
        // The dialog cannot be cancelled, and its OK button closes the activity.
        new AlertDialog.Builder(activity).setMessage(R.string.news_close_app).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finish()).show();
    }

    @Override
    public void showNewsList(boolean hasMore, int lastFileID, int rowNumber, int adLastID) {
        this.hasMore = hasMore;
        this.lastFileID = lastFileID;
        this.rowNumber = rowNumber;
        this.adLastID = adLastID;
    }

    @Override
    public void updatePaging(boolean hasMore, int lastFileID, int rowNumber, int adLastID) {
        showNewsList(hasMore, lastFileID, rowNumber, adLastID);
    }

    @Override
    public void getNewData(ArrayList<HashMap<String, String>> list) {
        rows.clear();
        // Clearing first and then reusing getNextData makes a refresh replace the rows, and both
        // paths set "info" the same way.
        getNextData(list);
    }

    @Override
    public void getNextData(ArrayList<HashMap<String, String>> page) {
        for (HashMap<String, String> row : page) {
            // Writes "info" into the given maps themselves, which then become the adapter's rows.
            row.put("info", info(row));
        }
        rows.addAll(page);
        adapter.notifyDataSetChanged();
        // The footer shows "loaded" or "no more" according to the hasMore flag from the last
        // paging call.
        list.setLoaded(hasMore);
    }

    @Override
    public void startLoadNetData(boolean isRefresh, boolean isLoadMore) {
        list.setLoading();
    }

    /**
     * Builds the second line of a row. For a "notice" row it is only the notice label. Any other
     * row gets the time and the comment count, with null values replaced by "" and "0", and a
     * label in front for "6", "3" or "ad". For example, type "6" with time "10:00" and no comment
     * count gives the live label, " · ", and the news_info text made from "10:00" and "0".
     */
    private String info(HashMap<String, String> row) {
        String type = row.get("articleType");
        if ("notice".equals(type)) {
            return activity.getString(R.string.news_label_notice);
        }
        int label = "6".equals(type) ? R.string.news_label_live : "3".equals(type) ? R.string.news_label_special
                : "ad".equals(type) ? R.string.news_label_ad : 0;
        String time = row.get("publishTime") != null ? row.get("publishTime") : "";
        String text = activity.getString(R.string.news_info, time, row.get("countDiscuss") != null ? row.get("countDiscuss") : "0");
        return label == 0 ? text : activity.getString(label) + " · " + text;
    }
}
