/*
 * Holds a news column's id, name and article count as Gson reads them, with setters for columns
 * built in code.
 */
package com.galvovex.sbxiangxinews.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A news column. */
public class Column implements Serializable {
    /**
     * The JSON key is "columnID"; the other fields use their own names as keys.
     */
    @SerializedName("columnID")
    private int columnId;
    private String columnName;
    /**
     * Has no setter, so only Gson sets it; it stays 0 on columns built in code.
     */
    private int articleSize;

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getArticleSize() {
        return articleSize;
    }
}
