package com.galvovex.sbxiangxinews.audio.bean;

import java.io.Serializable;

/** An article as the lists and the detail endpoints give it. */
public class AudioArticleBean implements Serializable {
    public int fileID;
    public String title;

    public int getFileID() {
        return fileID;
    }

    public String getTitle() {
        return title;
    }
}
