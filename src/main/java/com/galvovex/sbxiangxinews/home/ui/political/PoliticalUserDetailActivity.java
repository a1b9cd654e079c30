/*
 * Shows the person behind a column from the launching extras. getBundleExtras reads the NewColumn
 * under "column" and the text under "DetailDes", and initView, which needs both, fills in the
 * picture, name, post and description.
 */
package com.galvovex.sbxiangxinews.home.ui.political;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.bean.NewColumn;
import com.galvovex.sbxiangxinews.util.StringUtils;

/** The official behind a political column: picture, name, post and the column's abstract. */
public class PoliticalUserDetailActivity extends BaseActivity {
    private NewColumn column;
    private String detailDes;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The column must be present in the extras, because initView dereferences it without a
        // check.
        column = (NewColumn) extras.getSerializable("column");
        detailDes = extras.getString("DetailDes");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_political_user_detail;
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.political_user_title);
    }

    @Override
    protected void initView() {
        ImageView head = findViewById(R.id.political_user_head);
        // Loads the bundled default head instead of column.imgUrl when the URL is empty or
        // themeData.isWiFi is false. The cast to Object lets the conditional mix a resource id
        // with a String for Glide's load.
        Glide.with(this).load(StringUtils.isEmpty(column.imgUrl) || !themeData.isWiFi ? (Object) R.drawable.new_home_political_head : column.imgUrl)
                .placeholder(R.drawable.holder_pure_color).centerCrop().into(head);
        ((TextView) findViewById(R.id.political_user_name)).setText(column.columnName);
        ((TextView) findViewById(R.id.political_user_job)).setText(column.description);
        ((TextView) findViewById(R.id.political_user_des)).setText(detailDes);
    }
}
