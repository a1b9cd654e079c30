package com.galvovex.sbxiangxinews.audio.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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

    public static List<AudioArticleBean> arrayBeanFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<AudioArticleBean>>() {
        }.getType());
    }
}
