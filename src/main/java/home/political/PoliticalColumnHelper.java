/*
 * Loads, shows and opens political columns. loadColumns asks the request manager for an app token
 * and hands it a ColumnFetcher, which performs the signed request and reports the decrypted JSON
 * to the given callback. bindColumn fills a row's text and image from a NewColumn and makes the
 * row open that column on click. openColumn picks either the sub-column list screen or the column
 * detail screen from the column's keyword JSON. Two display settings are read once from the app
 * configuration when the helper is built.
 */
package home.political;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callback.ResultCallback;

import app.net.RequestManager;

import click.ClickThrottle;

import com.bumptech.glide.Glide;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.ThemeData;
import com.galvovex.sbxiangxinews.bean.NewColumn;
import com.galvovex.sbxiangxinews.home.ui.HomePoliticalActivity;
import com.galvovex.sbxiangxinews.home.ui.political.HomePoliticalDetailActivity;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.xiaoe.shop.webcore.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PoliticalColumnHelper {
    Context context;
    /**
     * When true, rows that are not the "more" entry hide their image if the column has no image
     * URL.
     */
    public boolean hideHolder;
    public int morePosition;

    public PoliticalColumnHelper(Context context) {
        this.context = context;
        this.hideHolder = ReaderApplication.getInstace().configBean.FenceSetting.hidePoliticalHolder;
        this.morePosition = ReaderApplication.getInstace().configBean.FenceSetting.politicalMorePosition;
    }

    /**
     * The group ID becomes the fetcher's column ID. On a token-invalid reply the fetcher calls
     * this method again with the same arguments.
     */
    public void loadColumns(int groupID, ResultCallback<String> callback) {
        RequestManager.getInstance().fetchAppToken(new ColumnFetcher(this, groupID, callback));
    }

    public void openColumn(Context context, HashMap<String, String> pathMap, HashMap<String, String> argumentMap, NewColumn mColumn) {
        // Does nothing for a rapid repeat click, or when pathMap lacks a "column" entry or that
        // entry is empty.
        if (!ClickThrottle.isFastClick() && pathMap != null && pathMap.containsKey("column")) {
            String columJson = pathMap.get("column");
            if (!StringUtils.isEmpty(columJson)) {
                String keyword;
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // Malformed column JSON throws into the catch below, which returns without
                    // opening any screen.
                    JSONObject jsonObject = new JSONObject(columJson);
                    Iterator it = jsonObject.keys();
                    while (it.hasNext()) {
                        String next = String.valueOf(it.next());
                        hashMap.put(next, jsonObject.get(next).toString());
                    }
                    keyword = mColumn.keyword;
                    // With no keyword there is nothing to decide on, so the detail screen opens
                    // straight away.
                    if (StringUtils.isEmpty(keyword)) {
                        Intent intent = new Intent(context, HomePoliticalDetailActivity.class);
                        Bundle bundl = new Bundle();
                        bundl.putSerializable("political_column", mColumn);
                        intent.putExtras(bundl);
                        context.startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    JSONObject keywordJson = new JSONObject(keyword);
                    // optInt gives 0 when the key is absent, so only an explicit 1 opens the
                    // sub-column list.
                    int showSubPolicy = keywordJson.optInt("showSubPolicy");
                    if (showSubPolicy == 1) {//显示子栏目
                        Intent intent = new Intent(context, HomePoliticalActivity.class);
                        Bundle bundl = new Bundle();
                        bundl.putInt("thisAttID", mColumn.columnID);
                        bundl.putString("theParentColumnName", mColumn.columnName);
                        bundl.putSerializable("column", mColumn);
                        bundl.putSerializable("political_column_list", mColumn);
                        intent.putExtras(bundl);
                        context.startActivity(intent);
                    } else {//直接进入栏目详情
                        Intent intent = new Intent(context, HomePoliticalDetailActivity.class);
                        Bundle bundl = new Bundle();
                        bundl.putSerializable("political_column", mColumn);
                        intent.putExtras(bundl);
                        context.startActivity(intent);
                    }

                } catch (Exception e) {
                    // Keyword text that is not valid JSON falls back to the detail screen, just as
                    // when showSubPolicy is not 1.
                    try {
                        Intent intent = new Intent(context, HomePoliticalDetailActivity.class);
                        Bundle bundl = new Bundle();
                        bundl.putSerializable("political_column", mColumn);
                        intent.putExtras(bundl);
                        context.startActivity(intent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    public void bindColumn(Context context, HashMap<String, String> argumentMap, NewColumn column, HashMap<String, String> pathMap, TextView txtColumn, TextView txtContentDesc, ImageView ivColumn, View holder, boolean isMore) {
        ThemeData themeData = (ThemeData) ReaderApplication.applicationContext;
        // A null column is replaced with an empty one, so both text views are cleared and the
        // click still has a column to open.
        final NewColumn mColumn = (column == null) ? new NewColumn() : column;
        if (!StringUtils.isEmpty(mColumn.columnName)) {
            txtColumn.setText(mColumn.columnName);
        } else {
            txtColumn.setText("");
        }
        if (!StringUtils.isEmpty(mColumn.description)) {
            txtContentDesc.setText(mColumn.description);
        } else {
            txtContentDesc.setText("");
        }
        // Only this branch can hide the image view; the other branch loads an image and leaves the
        // view's visibility as it was.
        if (this.hideHolder && !isMore) {
            if (!StringUtils.isBlank(mColumn.imgUrl)) {
                // On Wi-Fi the column's own image URL is loaded; otherwise a bundled header
                // drawable is shown, with a black placeholder in dark mode.
                Glide.with(context)
                        .load(themeData.isWiFi ? mColumn.imgUrl : com.galvovex.sbxiangxinews.R.drawable.new_home_political_head)
                        .placeholder(ReaderApplication.getInstace().isDarkMode ? R.color.black : com.galvovex.sbxiangxinews.R.drawable.holder_pure_color)
                        .centerCrop()
                        .into(ivColumn);
                ivColumn.setVisibility(View.VISIBLE);
            } else {
                ivColumn.setVisibility(View.GONE);
            }
        } else {
            Glide.with(context)
                    .load(themeData.isWiFi ? mColumn.imgUrl : com.galvovex.sbxiangxinews.R.drawable.new_home_political_head)
                    .placeholder(ReaderApplication.getInstace().isDarkMode ? R.color.black : com.galvovex.sbxiangxinews.R.drawable.holder_pure_color)
                    .centerCrop()
                    .into(ivColumn);
        }
        // Each bind sets a fresh listener, so a reused view opens the column it was last bound to.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColumn(context, pathMap, argumentMap, mColumn);
            }
        });

    }
}
