/*
 * Parses one page of followed ask bars from a JSON reply with Gson. Neither objectFromData nor
 * getList hands back null, so MyQuaneRioActivity can read each entry's aid, title and times
 * without checks.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of the ask bars the user follows (getMyQuaneRioPlusFollowsDy). */
public class MyQuaneRioFollowsBean implements Serializable {
    /**
     * Stays null when the reply has no list key, because Gson fills fields by name through
     * reflection.
     */
    private List<ListEntity> list;

    /** The reply, or an empty page when it is not a JSON object. */
    public static MyQuaneRioFollowsBean objectFromData(String str) {
        try {
            MyQuaneRioFollowsBean bean = new Gson().fromJson(str, MyQuaneRioFollowsBean.class);
            // Gson returns null for an empty or blank string, so that case also ends as an empty
            // page.
            return bean != null ? bean : new MyQuaneRioFollowsBean();
        } catch (Exception e) {
            return new MyQuaneRioFollowsBean();
        }
    }

    /** The ask bars; empty, never null. */
    public List<ListEntity> getList() {
        // Returns a new list on each call while the field is null, so anything added to it is
        // lost.
        return list != null ? list : new ArrayList<>();
    }

    public static class ListEntity implements Serializable {
        private int aid;
        private String title;
        private String beginTime;
        private String endTime;

        public int getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
