/*
 * Parses ad data in two reply shapes. objectFromData reads a wrapper object with success and list,
 * while jsonDataList reads a bare JSON array of ListBean entries. The caller picks the method that
 * matches the reply.
 */
package com.galvovex.sbxiangxinews.adv.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/** Ads: a reply with a success flag and a list, or a bare list. */
public class ColumenAdvBean implements Serializable {
    public boolean success;
    public List<ListBean> list;

    public static List<ListBean> jsonDataList(String str) {
        return new Gson().fromJson(str, new TypeToken<List<ListBean>>() {
        }.getType());
    }

    public static ColumenAdvBean objectFromData(String str) {
        return new Gson().fromJson(str, ColumenAdvBean.class);
    }

    /**
     * The getters return the parsed fields unchanged. success is false and list is null when the
     * wrapper lacks those keys.
     */
    public boolean getSuccess() {
        return success;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        public int advID;
        public String title;
        public String imgUrl;
        public String contentUrl;
    }
}
