/*
 * Bundles the context, the rows and the column for the SubAdapter constructor; SubAdapter also
 * uses mContext to build rows, scale their padding and open articles.
 */
package com.galvovex.sbxiangxinews.subscribe.bean;

import android.content.Context;

import com.galvovex.sbxiangxinews.bean.Column;

import java.util.ArrayList;
import java.util.HashMap;

/** What a SubAdapter is made with: its rows (one map of fields per article) and their column. */
public class SubAdapterParamsBean {
    public Context mContext;
    public ArrayList<HashMap<String, String>> dataList;
    public Column column;
    /** NewsListSetting.news_list_style */
    public String listStyle;
}
