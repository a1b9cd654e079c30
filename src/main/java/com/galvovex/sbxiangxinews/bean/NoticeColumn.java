/*
 * Parses a notice with Gson and returns null instead of a notice without a column, so callers need
 * only a null check.
 */
package com.galvovex.sbxiangxinews.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The notice of a news list: a column and its latest articles. */
public class NoticeColumn {
    private Column column;
    /**
     * Keeps this empty list when the JSON has no list key; each article stays a generic map of its
     * JSON fields, with numbers read as Double.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    /** The notice of this JSON, or null when there is none. */
    public static NoticeColumn objectFromData(String str) {
        try {
            NoticeColumn notice = new Gson().fromJson(str, NoticeColumn.class);
            // Empty input gives null from Gson, and JSON without a column also yields null.
            return notice != null && notice.column != null ? notice : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public Column getColumn() {
        return column;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }
}
