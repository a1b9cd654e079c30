/*
 * Gson data model for an ask-bar list reply: objectFromData parses the JSON into a list of
 * ListEntity rows, whose fields Gson fills by name through reflection.
 */
package com.galvovex.sbxiangxinews.home.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/** A page of ask bars (getQuaneRioPlusList). */
public class QuaneRioListResponse implements Serializable {
    /**
     * Null when the reply has no list key, so callers must check before iterating.
     */
    private List<ListEntity> list;

    /** The reply, or null when it is not a JSON object. */
    public static QuaneRioListResponse objectFromData(String str) {
        // Any parse failure, such as malformed JSON or a type mismatch, is swallowed and turned
        // into null.
        try {
            return new Gson().fromJson(str, QuaneRioListResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    public List<ListEntity> getList() {
        return list;
    }

    /** One ask bar; isFollow is 1 when the user follows it. */
    public static class ListEntity implements Serializable {
        /**
         * Field names must match the reply's JSON keys, because Gson maps them by name; renaming
         * one leaves it at its default.
         */
        private int aid;
        private String title;
        private String tag;
        private String imgUrl;
        /**
         * Times stay as the strings the server sent; nothing here parses them.
         */
        private String beginTime;
        private String endTime;
        private int quanerioType;
        /**
         * Missing in the JSON means 0, the Java default, which reads as not following, since only
         * 1 means followed.
         */
        private int isFollow;

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setQuanerioType(int quanerioType) {
            this.quanerioType = quanerioType;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }
    }
}
