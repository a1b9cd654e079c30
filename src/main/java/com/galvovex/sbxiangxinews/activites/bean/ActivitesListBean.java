/*
 * Gson holder for activity list rows. Fields absent from the JSON stay null, or 0 for id.
 */
package com.galvovex.sbxiangxinews.activites.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/** One row of an activity list. */
public class ActivitesListBean implements Serializable {
    public int id;
    public String title;
    public String startTime;
    public String endTime;
    public String pic;

    public static ArrayList<ActivitesListBean> arrayListFromData(String str) {
        // Gson returns null rather than an empty list for a null or empty input string.
        return new Gson().fromJson(str, new TypeToken<ArrayList<ActivitesListBean>>() {
        }.getType());
    }
}
