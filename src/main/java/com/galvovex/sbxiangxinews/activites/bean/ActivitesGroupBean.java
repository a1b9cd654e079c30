/*
 * Gson holder for activity groups. arrayListFromData parses a JSON array into an ArrayList of
 * groups.
 */
package com.galvovex.sbxiangxinews.activites.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One group of activities (a tab of the activity screen). */
public class ActivitesGroupBean implements Serializable {
    public int id;
    public String name;

    public static List<ActivitesGroupBean> arrayListFromData(String str) {
        // The anonymous TypeToken subclass keeps the element type, which a plain Class argument
        // would lose through type erasure.
        return new Gson().fromJson(str, new TypeToken<ArrayList<ActivitesGroupBean>>() {
        }.getType());
    }
}
