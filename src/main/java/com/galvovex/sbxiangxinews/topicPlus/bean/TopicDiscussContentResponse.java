/*
 * Mirrors one discussion's JSON for Gson: scalar fields, then attUrls, an object of three arrays
 * whose items each hold a url. objectFromData parses a single object. Any level may be null when
 * the JSON leaves it out, so readers check attUrls and its lists before use, as
 * DiscussContentActivity.pictures does.
 */
package com.galvovex.sbxiangxinews.topicPlus.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/** One discussion: its text and the files attached to it, as the app sent them (attUrls). */
public class TopicDiscussContentResponse implements Serializable {
    public int discussID;
    public int topicID;
    public int uid;
    public String nickName;
    public String content;
    public String createTime;
    public AttUrls attUrls;

    public static TopicDiscussContentResponse objectFromData(String str) {
        return new Gson().fromJson(str, TopicDiscussContentResponse.class);
    }

    /**
     * Attachments grouped by kind; each list item carries only its url.
     */
    public static class AttUrls implements Serializable {
        public List<Att> pics;
        public List<Att> videos;
        public List<Att> videoPics;
    }

    public static class Att implements Serializable {
        public String url;
    }
}
