/*
 * Holds an article's discussion and praise counts and the user's praise and collect flags.
 * objectFromData fills it with Gson from a JSON string, and any field absent from the JSON stays
 * 0.
 */
package com.galvovex.sbxiangxinews.newsdetail.bean;

import com.google.gson.Gson;

/** The counts of an article and the user's marks on it (1: praised, collected). */
public class ArticalStatCountBean {
    private int countDiscuss;
    private int countPraise;
    private int isPraise;
    private int isCollect;

    public static ArticalStatCountBean objectFromData(String json) {
        return new Gson().fromJson(json, ArticalStatCountBean.class);
    }

    public int getCountDiscuss() {
        return countDiscuss;
    }

    public int getCountPraise() {
        return countPraise;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getIsCollect() {
        return isCollect;
    }
}
