/*
 * Public fields filled by name from the list JSON, read either directly or through the two
 * getters; keyword is kept as raw text and isn't parsed here.
 */
package com.galvovex.sbxiangxinews.bean;

import java.io.Serializable;

/**
 * A political column as /api/getPoliticalColumnsAllDy lists it. keyword holds its routing options
 * as JSON ({"showSubPolicy":1} opens its sub-columns), or nothing.
 */
public class NewColumn implements Serializable {
    public int columnID;
    public String columnName;
    public String description;
    public String imgUrl;
    public String keyword;

    public int getColumnID() {
        return columnID;
    }

    public String getColumnName() {
        return columnName;
    }
}
