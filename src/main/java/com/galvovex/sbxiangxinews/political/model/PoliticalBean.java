/*
 * Gson reads a page of political questions through objectFromData into list. Each
 * PoliticalListchildBean keeps the ID, title, asker, creation time and answering department as the
 * JSON gives them. getList returns the held list, or null when the reply has none.
 */
package com.galvovex.sbxiangxinews.political.model;

import com.google.gson.Gson;

import java.util.ArrayList;

/** A page of political questions: the whole reply of /politics/getPoliticalList. */
public class PoliticalBean {
    private ArrayList<PoliticalListchildBean> list;

    public static PoliticalBean objectFromData(String str) {
        return new Gson().fromJson(str, PoliticalBean.class);
    }

    public ArrayList<PoliticalListchildBean> getList() {
        return list;
    }

    /** One question to the officials. */
    public static class PoliticalListchildBean {
        public int fileID;
        public String title;
        public String userName;
        public String createTime;
        public String replyDept;
    }
}
