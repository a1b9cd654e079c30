/*
 * Runs the screen for questions put to officials: column cells for the group given by thisAttID,
 * tabs and catalogs that choose the questions, a keyword search, the user's own questions, and the
 * details of a tapped question. initData asks the column helper and the presenter for everything,
 * and the PoliticalView callbacks below fill in each part as answers come back. The fields
 * columnId, mine, appending, lastFileID and rowNumber hold the state of the query. loadFirstPage
 * resets the paging and loadPage sends the request. showPage then keeps the cursors the server
 * returns, so the More button can ask for the page that follows.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.bean.NewColumn;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.political.model.PoliticalBean;
import com.galvovex.sbxiangxinews.political.model.PoliticalCatalogResponse;
import com.galvovex.sbxiangxinews.political.model.PoliticalColumnsResponse;
import com.galvovex.sbxiangxinews.political.model.PoliticalDetailsResponse;
import com.galvovex.sbxiangxinews.political.model.PoliticalStatResponse;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import app.politics.PoliticalPresenter;
import callback.ResultCallback;
import home.political.PoliticalColumnHelper;
import login.LoginActivityLauncher;
import logging.Logger;
import ui.PoliticalView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Questions to the officials: the political columns of the group it is opened for (thisAttID),
 * each opening its own page; the questions chosen by column or catalog and keyword, page by page;
 * the user's own questions; and the details and statistics of a tapped question.
 */
public class HomePoliticalActivity extends BaseActivity implements PoliticalView {
    PoliticalPresenter presenter;
    PoliticalColumnHelper columnHelper;
    /**
     * Holds the questions in the same order as the adapter's rows, so a list position also indexes
     * this list when a row is tapped.
     */
    final ArrayList<PoliticalBean.PoliticalListchildBean> questions = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private LinearLayout columnsView;
    private LinearLayout tabsView;
    private LinearLayout catalogsView;
    private EditText keywordView;
    private TextView statusView;
    private TextView detailsView;
    private TextView statView;
    private View detailsPanel;
    private Button moreButton;
    private int thisAttID;
    /**
     * The title given by the caller; when it is empty, ActivityTitle falls back to the generic
     * political title.
     */
    private String parentColumnName;
    /** The id of the column or catalog the questions are chosen by; "" for all. */
    private String columnId = "";
    /** The user's own questions are shown. */
    private boolean mine;
    /** The page asked for goes after the ones shown. */
    private boolean appending;
    /** The cursor of the next page. */
    private int lastFileID;
    /**
     * The row cursor that goes with lastFileID; both start at 0 for a first page and are replaced
     * by the values each page returns.
     */
    private int rowNumber;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read with getInt, so a missing extra gives 0.
        thisAttID = extras.getInt("thisAttID");
        parentColumnName = extras.getString("theParentColumnName");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_political;
    }

    @Override
    protected String ActivityTitle() {
        return StringUtils.isEmpty(parentColumnName) ? getString(R.string.political_title) : parentColumnName;
    }

    @Override
    protected void initView() {
        columnsView = findViewById(R.id.political_columns);
        tabsView = findViewById(R.id.political_tabs);
        catalogsView = findViewById(R.id.political_catalogs);
        keywordView = findViewById(R.id.political_keyword);
        statusView = findViewById(R.id.political_status);
        detailsView = findViewById(R.id.political_details);
        statView = findViewById(R.id.political_stat);
        detailsPanel = findViewById(R.id.political_details_panel);
        moreButton = findViewById(R.id.political_more);
        ListView list = findViewById(R.id.political_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // A tap sends two separate requests, one for the question's details and one for its
        // statistics, and each fills its own view in the details panel.
        list.setOnItemClickListener((parent, view, position, id) -> {
            String politicsId = String.valueOf(questions.get(position).fileID);
            presenter.loadDetails(politicsId);
            presenter.loadStat(politicsId);
        });
        // Searching always leaves "mine" mode, so the keyword is applied to the chosen column or
        // catalog.
        findViewById(R.id.political_search).setOnClickListener(v -> {
            mine = false;
            loadFirstPage();
        });
        findViewById(R.id.political_mine).setOnClickListener(v -> {
            // Without an account there is no uid to ask for, so the login screen opens and the
            // mode is left unchanged.
            if (getAccountInfo() == null) {
                new LoginActivityLauncher(this, this, null);
                return;
            }
            mine = true;
            loadFirstPage();
        });
        // Sets appending before the request, so that showPage adds the next page after the rows
        // already shown.
        moreButton.setOnClickListener(v -> {
            appending = true;
            loadPage();
        });
    }

    @Override
    protected void initData() {
        presenter = new PoliticalPresenter(this, this);
        columnHelper = new PoliticalColumnHelper(this);
        // The column cells come from the helper as raw JSON, separate from the presenter's tabs
        // and catalogs, and showColumns rebuilds them.
        columnHelper.loadColumns(thisAttID, new ResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                showColumns(json);
            }
        });
        presenter.loadColumns();
        presenter.loadCatalog();
        // The first list request uses the starting state: columnId "" (all), mine false, and an
        // empty keyword field.
        loadFirstPage();
    }

    /**
     * Starts a fresh query: the cursors go back to 0 and appending is cleared, so showPage
     * replaces the list instead of adding to it, and any open details are hidden.
     */
    private void loadFirstPage() {
        appending = false;
        lastFileID = 0;
        rowNumber = 0;
        detailsPanel.setVisibility(View.GONE);
        // The keyword is trimmed and handed to the presenter only here, so paging with More keeps
        // the keyword of the first page even if the field is edited in between.
        presenter.setKeyword(keywordView.getText().toString().trim());
        loadPage();
    }

    private void loadPage() {
        // Disabled while a request is in flight, so a second tap cannot ask for the same cursor
        // twice; showPage or showError enables it again.
        moreButton.setEnabled(false);
        if (mine) {
            presenter.loadMyList(String.valueOf(getAccountInfo().getUid()), lastFileID, rowNumber);
        } else {
            presenter.loadList(columnId, lastFileID, rowNumber);
        }
    }

    /** The political columns of this group as cells, each opening its page. */
    private void showColumns(String json) {
        // Each item of the JSON's "list" array is converted with Gson into a NewColumn and bound
        // by the helper to a freshly inflated cell. A missing array leaves the area empty. On a
        // JSONException the cells added before the failure stay and the error is logged.
        columnsView.removeAllViews();
        try {
            JSONArray columns = new JSONObject(json).optJSONArray("list");
            for (int i = 0; columns != null && i < columns.length(); i++) {
                JSONObject item = columns.getJSONObject(i);
                View cell = LayoutInflater.from(this).inflate(R.layout.item_political_column, columnsView, false);
                HashMap<String, String> pathMap = new HashMap<>();
                // The helper receives the item's raw JSON under the key "column", together with
                // the parsed NewColumn.
                pathMap.put("column", item.toString());
                columnHelper.bindColumn(this, new HashMap<>(), new Gson().fromJson(item.toString(), NewColumn.class), pathMap,
                        cell.findViewById(R.id.political_column_name), cell.findViewById(R.id.political_column_desc),
                        (ImageView) cell.findViewById(R.id.political_column_image), cell, false);
                columnsView.addView(cell);
            }
        } catch (JSONException e) {
            Logger.error("HomePoliticalActivity", e.getMessage());
        }
    }

    /** A button that chooses the questions by an id; the chosen one is marked. */
    private void addChoice(LinearLayout group, String name, String id) {
        Button choice = new Button(this);
        choice.setText(name);
        choice.setTag(id);
        // A new button is marked if its id matches the current choice; "" matches the "All" tab,
        // which is therefore highlighted at first.
        choice.setBackgroundColor(getColor(id.equals(columnId) ? R.color.political_tab_selected : R.color.political_tab_normal));
        choice.setOnClickListener(v -> {
            columnId = id;
            // Tabs and catalogs share the single columnId, so the highlight is reset across both
            // rows: picking catalog "5" unmarks whichever tab was marked before.
            for (LinearLayout each : new LinearLayout[]{tabsView, catalogsView}) {
                for (int i = 0; i < each.getChildCount(); i++) {
                    each.getChildAt(i).setBackgroundColor(getColor(each.getChildAt(i) == v ? R.color.political_tab_selected : R.color.political_tab_normal));
                }
            }
            mine = false;
            loadFirstPage();
        });
        group.addView(choice);
    }

    @Override
    public void getPoliticalColumnsData(PoliticalColumnsResponse columns) {
        tabsView.removeAllViews();
        // The "All" entry is always first and carries the id "", which loadList receives to mean
        // no column filter.
        addChoice(tabsView, getString(R.string.political_all), "");
        if (columns != null && columns.list != null) {
            for (PoliticalColumnsResponse.ColumnsBean column : columns.list) {
                addChoice(tabsView, column.columnName, String.valueOf(column.columnID));
            }
        }
    }

    @Override
    public void getPoliticalCatalogList(PoliticalCatalogResponse.ListBean catalog) {
        catalogsView.removeAllViews();
        if (catalog != null && catalog.list != null) {
            for (PoliticalCatalogResponse.ListBean entry : catalog.list) {
                addChoice(catalogsView, entry.catalogName, String.valueOf(entry.catalogID));
            }
        }
    }

    @Override
    public void getPoliticalList(boolean haveMore, int lastFileID, int rowNumber, ArrayList<PoliticalBean.PoliticalListchildBean> list) {
        // A reply for the list that is not in use, such as one arriving after a switch to "mine",
        // is dropped, so it cannot overwrite the list on screen.
        if (!mine) {
            showPage(haveMore, lastFileID, rowNumber, list);
        }
    }

    @Override
    public void getMyPoliticalList(boolean haveMore, int lastFileID, int rowNumber, ArrayList<PoliticalBean.PoliticalListchildBean> list) {
        if (mine) {
            showPage(haveMore, lastFileID, rowNumber, list);
        }
    }

    /**
     * Rebuilds the whole adapter from questions rather than adding only the new rows, so the
     * adapter rows and the questions list keep the same positions.
     */
    private void showPage(boolean haveMore, int lastFileID, int rowNumber, ArrayList<PoliticalBean.PoliticalListchildBean> list) {
        if (!appending) {
            questions.clear();
        }
        if (list != null) {
            questions.addAll(list);
        }
        adapter.clear();
        for (PoliticalBean.PoliticalListchildBean question : questions) {
            adapter.add(getString(R.string.political_row, question.title, question.userName, question.createTime));
        }
        // Keeps the cursors the server returned, which the next loadPage sends when More is
        // tapped.
        this.lastFileID = lastFileID;
        this.rowNumber = rowNumber;
        moreButton.setEnabled(haveMore);
        // Sets the status line. With no questions it shows "empty"; with more pages to come it
        // shows nothing; after the last page it shows "no more". For example, 12 questions with
        // haveMore false show "no more".
        statusView.setText(questions.isEmpty() ? getString(R.string.political_empty) : haveMore ? "" : getString(R.string.political_no_more));
    }

    @Override
    public void getPoliticalDetailsData(PoliticalDetailsResponse details) {
        detailsPanel.setVisibility(View.VISIBLE);
        if (details == null) {
            detailsView.setText(R.string.political_load_fail);
        } else if (StringUtils.isEmpty(details.reply)) {
            detailsView.setText(getString(R.string.political_no_reply, details.title, details.userName, details.createTime, details.content));
        } else {
            detailsView.setText(getString(R.string.political_details, details.title, details.userName, details.createTime, details.content,
                    details.replyDept, details.replyTime, details.reply));
        }
    }

    @Override
    public void getPoliticalStat(PoliticalStatResponse stat) {
        detailsPanel.setVisibility(View.VISIBLE);
        // A missing statistic clears the line instead of showing an error, while the details view
        // shows its own failure text.
        statView.setText(stat == null ? "" : getString(R.string.political_stat, stat.countClick, stat.countPraise, stat.countDiscuss));
    }

    @Override
    public void showLoading() {
        statusView.setText(R.string.political_loading);
    }

    @Override
    public void hideLoading() {
        // Clears the status only if it still reads "loading", so a "no more", "empty" or error
        // text set before this call stays.
        if (getString(R.string.political_loading).contentEquals(statusView.getText())) {
            statusView.setText("");
        }
    }

    @Override
    public void showError(String msg) {
        // The failure text is followed by the message after a full-width colon, or stands alone
        // when the message is empty.
        statusView.setText(getString(R.string.political_load_fail) + (StringUtils.isEmpty(msg) ? "" : "：" + msg));
        // After a failed append the button stays usable, so the same page can be tried again;
        // after a failed first page it stays disabled.
        moreButton.setEnabled(appending);
    }

    @Override
    protected void onDestroy() {
        // Cancels the presenter's requests before the views go away, so no callback reaches a
        // destroyed screen.
        presenter.cancelAll();
        super.onDestroy();
    }
}
