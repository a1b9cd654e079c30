/*
 * Gson reads a columns reply through politicalColumnsFromData into list, each entry an ID and a
 * name. list is null when the reply lacks it.
 */
package com.galvovex.sbxiangxinews.political.model;

import com.google.gson.Gson;

import java.util.List;

/** The site's political columns, the kinds of question a list can be chosen by. */
public class PoliticalColumnsResponse {
    public List<ColumnsBean> list;

    public static PoliticalColumnsResponse politicalColumnsFromData(String str) {
        return new Gson().fromJson(str, PoliticalColumnsResponse.class);
    }

    public static class ColumnsBean {
        public int columnID;
        public String columnName;
    }
}
