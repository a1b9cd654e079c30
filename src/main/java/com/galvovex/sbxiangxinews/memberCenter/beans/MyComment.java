/*
 * Maps a page of comment entries from JSON with Gson. Each entry exposes its ids, topic, author,
 * text, parent text and time through getters only.
 */
package com.galvovex.sbxiangxinews.memberCenter.beans;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of the user's comments, or of the replies to them. */
public class MyComment implements Serializable {
    /**
     * Starts as an empty list, so a reply without a list key still yields an empty page.
     */
    private ArrayList<ListEntity> list = new ArrayList<>();

    public static MyComment objectFromData(String str) {
        return new Gson().fromJson(str, MyComment.class);
    }

    /**
     * Returns the held list itself, not a copy, so changing it changes this page.
     */
    public List<ListEntity> getList() {
        return list;
    }

    /** A comment: on the article topic; for a reply, parentContent is the comment replied to. */
    public static class ListEntity implements Serializable {
        /**
         * With no setters, an entry's values are the ones Gson filled in from the JSON.
         */
        private int commentID;
        private int rootID;
        private String topic;
        private String userName;
        private String content;
        private String parentContent;
        private String createTime;

        public int getCommentID() {
            return commentID;
        }

        public int getRootID() {
            return rootID;
        }

        public String getTopic() {
            return topic;
        }

        public String getUserName() {
            return userName;
        }

        public String getContent() {
            return content;
        }

        public String getParentContent() {
            return parentContent;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
