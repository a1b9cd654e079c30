/*
 * Gson holder for one activity's details. objectFromData copies matching JSON keys onto the public
 * fields, and absent keys leave strings null and id 0.
 */
package com.galvovex.sbxiangxinews.activites.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/** The details of one activity: the whole reply of getActiveInfo. */
public class ActivitesDetailsBean implements Serializable {
    public int id;
    public String title;
    public String address;
    public String startTime;
    public String endTime;
    public String content;

    public static ActivitesDetailsBean objectFromData(String str) {
        return new Gson().fromJson(str, ActivitesDetailsBean.class);
    }
}
