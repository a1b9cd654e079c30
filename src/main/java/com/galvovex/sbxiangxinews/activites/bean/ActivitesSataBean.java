/*
 * Gson holder for one activity's counts and the user's join state. Absent counts read as 0 and an
 * absent isJoin reads as false.
 */
package com.galvovex.sbxiangxinews.activites.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/** The statistics of one activity, and whether the user has joined it. */
public class ActivitesSataBean implements Serializable {
    public int joinCount;
    public int limitCount;
    public int viewCount;
    public boolean isJoin;

    public static ActivitesSataBean objectFromData(String str) {
        return new Gson().fromJson(str, ActivitesSataBean.class);
    }
}
