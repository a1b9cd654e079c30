/*
 * Pairs a live's link ID with its article ID; both are public and set by the constructor.
 */
package com.galvovex.sbxiangxinews.newsdetail.bean;

/** The live being watched: its link ID and article ID. */
public class SeeLiving {
    public int linkID;
    public int fileId;

    public SeeLiving(int linkID, int fileId) {
        this.linkID = linkID;
        this.fileId = fileId;
    }
}
