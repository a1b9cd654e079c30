/*
 * Builds one tree from a JSON array of catalog entries: a fresh root, with ID 0 and no name, holds
 * the parsed entries as children.
 */
package com.galvovex.sbxiangxinews.political.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** The catalog of the departments questions are addressed to. */
public class PoliticalCatalogResponse {

    /** The catalog as a tree: the entries of a list reply are the children of one root. */
    public static ListBean arrayPoliticalCatalogListFromData(String str) {
        ListBean root = new ListBean();
        // The TypeToken keeps the element type ArrayList<ListBean> at runtime, so Gson builds
        // ListBean objects rather than maps.
        root.list = new Gson().fromJson(str, new TypeToken<ArrayList<ListBean>>() {
        }.getType());
        return root;
    }

    public static class ListBean {
        public int catalogID;
        public String catalogName;
        public ArrayList<ListBean> list;
    }
}
