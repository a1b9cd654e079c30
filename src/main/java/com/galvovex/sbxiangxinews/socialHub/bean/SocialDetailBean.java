/*
 * Parses one circle reply with Gson. The same infoBean type serves the circle's own info and each
 * of its notices and posts, and SocialCircleActivity tells a notice from a post by a non-null
 * noticeID.
 */
package com.galvovex.sbxiangxinews.socialHub.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/** A circle: its info, its notices and its posts. */
public class SocialDetailBean implements Serializable {
    public infoBean info;
    public List<infoBean> notices;
    public List<infoBean> posts;
    /** The server's msg when the circle could not be had. */
    public String msg;

    public static SocialDetailBean objectFromData(String str) {
        return new Gson().fromJson(str, SocialDetailBean.class);
    }

    /**
     * Parses a single infoBean, such as one notice, from its own JSON.
     */
    public static infoBean objectFromData2(String str) {
        return new Gson().fromJson(str, infoBean.class);
    }

    /** A circle, a notice (noticeID) or a post (aid). */
    public static class infoBean implements Serializable {
        public String aid;
        public String noticeID;
        public int uid;
        public String title;
        public String content;
    }
}
