package com.galvovex.sbxiangxinews.bean;

import java.io.Serializable;

/** A news column. */
public class Column implements Serializable {
    public int columnId;
    public String columnName;
}
