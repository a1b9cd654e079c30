/*
 * Holds a hot-search reply parsed by Gson, which fills the private articleList by reflection; the
 * list stays null when the JSON has no articleList key.
 */
package com.galvovex.sbxiangxinews.search.bean;

import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.google.gson.Gson;

import java.util.List;

/** The hot searches: the articles most searched for. */
public class SearchHotBean {
    private List<AudioArticleBean> articleList;

    public static SearchHotBean objectFromData(String json) {
        return new Gson().fromJson(json, SearchHotBean.class);
    }

    public List<AudioArticleBean> getArticleList() {
        return articleList;
    }
}
