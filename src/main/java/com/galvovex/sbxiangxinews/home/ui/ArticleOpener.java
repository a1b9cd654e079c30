/*
 * Turns a list row, a map of string fields, into an Intent for the matching screen and starts it;
 * rows that match no case open nothing.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.content.Context;
import android.content.Intent;

import com.galvovex.sbxiangxinews.bean.Column;
import com.galvovex.sbxiangxinews.bean.NoticeColumn;
import com.galvovex.sbxiangxinews.newsdetail.ui.LivingActivity;
import com.galvovex.sbxiangxinews.newsdetail.ui.SpecialColumnActivity;

import java.util.HashMap;

/**
 * Opens what a list row stands for: a live article (articleType 6), a special column
 * (articleType 3, its column in linkID), the notice's column, or else the article's page.
 */
public final class ArticleOpener {
    /**
     * Static helper only; no instances.
     */
    private ArticleOpener() {
    }

    public static void open(Context context, HashMap<String, String> row) {
        // The branch order matters: a known articleType wins even when fileID is set, and only an
        // unmatched row with a fileID reaches the article page.
        String type = row.get("articleType");
        Intent intent = null;
        if ("6".equals(type)) {
            // Example: articleType 6, fileID 12, linkID 5 opens LivingActivity with articleId 12
            // and linkID 5, both as strings.
            intent = new Intent(context, LivingActivity.class).putExtra("articleId", row.get("fileID")).putExtra("linkID", row.get("linkID"));
        } else if ("3".equals(type)) {
            intent = new Intent(context, SpecialColumnActivity.class).putExtra("cid", row.get("linkID")).putExtra("fileID", row.get("fileID"));
        } else if ("notice".equals(type)) {
            Column column = NoticeColumn.objectFromData(row.get("notice")).getColumn();
            intent = new Intent(context, NewsListActivity.class).putExtra("column", column).putExtra("titleName", column.getColumnName());
        } else if (row.get("fileID") != null) {
            // Here fileID becomes an int extra, unlike the string ids of the other branches.
            intent = new Intent(context, HomeInviteCodeWebViewActivity.class).putExtra("news_id", Integer.parseInt(row.get("fileID")))
                    .putExtra("news_title", row.get("title")).putExtra("article_type", type).putExtra("columnName", row.get("title"))
                    .putExtra("news_abstract", row.get("abstract")).putExtra("leftImageUrl", row.get("pic1"));
        }
        if (intent != null) {
            // Every started screen also gets the row's title under the key title.
            context.startActivity(intent.putExtra("title", row.get("title")));
        }
    }
}
