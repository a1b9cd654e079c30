/*
 * Groups the context, column, paging flags, type, data source and category of one list request as
 * public mutable fields, with no logic.
 */
package com.galvovex.sbxiangxinews.home.model;

import android.content.Context;

import com.galvovex.sbxiangxinews.bean.Column;

import source.NewsDataSource;

/**
 * 请求参数实体类
 */
public class NewsListParams {
    public Context context;
    public Column column;
    public int pageNum;
    public boolean isRefresh;
    public boolean isLoadMore;
    public String type;
    public NewsDataSource dataSource;
    public String category;
}
