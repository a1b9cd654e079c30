package com.galvovex.sbxiangxinews.bean;

import java.io.Serializable;

/** A column of news. */
public class Column implements Serializable {
    public int columnId;
}
