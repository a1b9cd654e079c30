/*
 * Parses a JSON array into CategoryBean entries; the anonymous TypeToken keeps the element type,
 * so Gson builds CategoryBean objects rather than generic maps.
 */
package com.galvovex.sbxiangxinews.socialHub.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/** An entry of a circle's choice lists (areas, categories). */
public class CategoryBean implements Serializable {
    public String id;
    public String name;

    public static ArrayList<CategoryBean> arrayListFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<CategoryBean>>() {
        }.getType());
    }
}
