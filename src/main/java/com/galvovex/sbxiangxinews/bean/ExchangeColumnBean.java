/*
 * Static conversion helpers; exchangeNewColumn copies only the id and name, so the new Column's
 * article count stays 0 and the description, image URL and keyword are dropped.
 */
package com.galvovex.sbxiangxinews.bean;

/** Turns the other column beans into a Column. */
public class ExchangeColumnBean {

    /** The news column of a political column, or null for none. */
    public static Column exchangeNewColumn(NewColumn newColumn) {
        if (newColumn == null) {
            return null;
        }
        Column column = new Column();
        column.setColumnId(newColumn.columnID);
        column.setColumnName(newColumn.columnName);
        return column;
    }
}
