/*
 * Gson reads a live's reply through objectFromData into main, the lead post, and list, its other
 * posts. Each post is a MainEntity with an ID, title, content and publish time. getList hands out
 * the held list, not a copy.
 */
package com.galvovex.sbxiangxinews.newsdetail.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** A live article (getLiveListDy): its main post and its reports, newest first. */
public class LivingResponse {
    private MainEntity main;
    /**
     * Gson calls the no-argument constructor here, so this initializer runs. When the JSON has no
     * list key, getList returns an empty list rather than null.
     */
    private ArrayList<MainEntity> list = new ArrayList<>();

    public static LivingResponse objectFromData(String str) {
        return new Gson().fromJson(str, LivingResponse.class);
    }

    public MainEntity getMain() {
        return main;
    }

    public List<MainEntity> getList() {
        return list;
    }

    /** A post of the live. */
    public static class MainEntity {
        private int fileID;
        private String title;
        private String content;
        private String publishTime;

        public int getFileID() {
            return fileID;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPublishTime() {
            return publishTime;
        }
    }
}
