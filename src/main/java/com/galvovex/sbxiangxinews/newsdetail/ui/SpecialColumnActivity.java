/*
 * Shows a special column: a header with its lead article's title and abstract, a title taken from
 * the column's name, and one row per sub-column listing that sub-column's article titles. initData
 * asks ColumnPresenter for the article and for the column. The column's JSON reply is split by the
 * callback into parentColumn and columnDataList strings and passed to getSpecialData.
 * getSpecialData parses them again and fills rows for the adapter and subColumns for taps, at
 * matching positions. The state line shows loading, empty or failure text.
 */
package com.galvovex.sbxiangxinews.newsdetail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.bean.Column;
import com.galvovex.sbxiangxinews.home.ui.NewsListActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.newsdetail.presenter.ColumnPresenter;
import callback.ResultCallback;
import view.SpecialColumnView;

/**
 * A special column: its heading article, then its sub-columns with their first articles; a tap
 * on a sub-column opens its news list. Extras: cid (the column), fileID (its article), title.
 */
public class SpecialColumnActivity extends BaseActivity implements SpecialColumnView {
    /**
     * rows and subColumns are filled in the same loop and cleared together, so index n of one
     * always belongs to index n of the other.
     */
    private final List<HashMap<String, String>> rows = new ArrayList<>();
    private final List<Column> subColumns = new ArrayList<>();
    private ColumnPresenter presenter;
    private TextView header;
    private TextView state;
    private SimpleAdapter adapter;
    private String cid;
    private String fileID;
    private String title;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_special_column;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        cid = extras.getString("cid");
        // fileID defaults to "0", so the parseInt in initData has a number when the extra is
        // missing.
        fileID = extras.getString("fileID", "0");
        title = extras.getString("title", getString(R.string.special_title));
    }

    @Override
    protected String ActivityTitle() {
        return title;
    }

    @Override
    protected void initView() {
        header = findViewById(R.id.special_header);
        state = findViewById(R.id.special_state);
        ListView list = findViewById(R.id.special_list);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        // The tapped position indexes subColumns directly, which works because it shares the rows'
        // order.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, NewsListActivity.class)
                .putExtra("column", subColumns.get(position)).putExtra("titleName", subColumns.get(position).getColumnName())));
    }

    @Override
    protected void initData() {
        presenter = new ColumnPresenter(this);
        presenter.loadArticle(3, Integer.parseInt(fileID));
        // The loading text is set before the column request. hideLoading clears it only while it
        // is still this text, so an error or empty message set meanwhile survives.
        state.setText(R.string.news_loading);
        presenter.loadSpecialColumn(0, cid, "0", new ResultCallback<String>() {
            @Override
            public void onSuccess(String cached) {
                // The reply must be a JSON object with "column" and "list". toString turns each
                // back into JSON text, which getSpecialData parses again.
                JsonObject reply = JsonParser.parseString(cached).getAsJsonObject();
                HashMap<String, String> data = new HashMap<>();
                data.put("parentColumn", reply.get("column").toString());
                data.put("columnDataList", reply.get("list").toString());
                getSpecialData(data);
            }

            @Override
            public void onFailure(String error) {
                showError(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }

    @Override
    public void getArticle(HashMap<String, String> article) {
        header.setText(article.get("title") + "\n" + article.get("abstract"));
    }

    @Override
    public void getSpecialData(HashMap<String, String> data) {
        JsonObject parent = JsonParser.parseString(data.get("parentColumn")).getAsJsonObject();
        setTitle(parent.get("columnName").getAsString());
        rows.clear();
        subColumns.clear();
        for (JsonElement sub : JsonParser.parseString(data.get("columnDataList")).getAsJsonArray()) {
            JsonObject column = sub.getAsJsonObject();
            // Each sub-column object is also read by Gson into a Column, the value sent along when
            // its row is tapped.
            subColumns.add(new Gson().fromJson(column, Column.class));
            StringBuilder titles = new StringBuilder();
            for (JsonElement article : column.getAsJsonArray("list")) {
                // Titles are joined with "、" and no leading separator, so articles "A" and "B"
                // give "A、B".
                titles.append(titles.length() > 0 ? "、" : "").append(article.getAsJsonObject().get("title").getAsString());
            }
            HashMap<String, String> row = new HashMap<>();
            row.put("title", column.get("columnName").getAsString());
            row.put("info", titles.toString());
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
        // The empty text appears only when there are no sub-columns; otherwise the state line is
        // cleared.
        state.setText(rows.isEmpty() ? getString(R.string.news_empty) : "");
    }

    @Override
    public void showError(String msg) {
        state.setText(R.string.news_load_fail);
    }

    @Override
    public void hideLoading() {
        // contentEquals compares the shown text with the loading string, so only that text is
        // cleared. After showError, for example, the failure text stays.
        if (getString(R.string.news_loading).contentEquals(state.getText())) {
            state.setText("");
        }
    }
}
