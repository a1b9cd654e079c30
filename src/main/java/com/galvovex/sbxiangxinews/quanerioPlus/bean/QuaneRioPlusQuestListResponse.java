/*
 * Holds a page of an ask bar's questions parsed from JSON with Gson, each with its asker, answerer
 * and praise count. Unlike the other beans, the outer objectFromData can return null, and
 * QuaneRioPlusDetailActivity checks for that before adding rows. getList stores the list it
 * creates. ListEntity is Serializable, so the detail screen can pass a whole question as an intent
 * extra. Its praise count is the one field changed after parsing.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of an ask bar's questions (getAskPlusQuestionListDy). */
public class QuaneRioPlusQuestListResponse implements Serializable {
    /**
     * Filled by Gson when present; otherwise getList sets it on the first call.
     */
    private List<ListEntity> list;

    /** The reply, or null when it is not a JSON object. */
    public static QuaneRioPlusQuestListResponse objectFromData(String str) {
        try {
            // There is no fallback here: a blank string gives null from Gson, and malformed JSON
            // gives null from the catch.
            return new Gson().fromJson(str, QuaneRioPlusQuestListResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** The questions; empty, never null. */
    public List<ListEntity> getList() {
        if (list == null) {
            // Kept in the field, so every later call returns this same list and additions stay in
            // the bean.
            list = new ArrayList<>();
        }
        return list;
    }

    /** A question, who asked it, and its answer when there is one. */
    public static class ListEntity implements Serializable {
        private int qid;
        private int uid;
        private String askUserName;
        private String askFaceUrl;
        private String content;
        private String createTime;
        private String ipLocation;
        private String answerName;
        private String answerFaceUrl;
        private String answerContent;
        private String answerTime;
        private String answerIpLocation;
        /**
         * The only field with a setter. QuaneRioPlusDetailActivity updates it from praise replies
         * and events so that a row can redraw without a reload.
         */
        private int praiseCount;

        /** The question of a reply, or an empty one when it is not a JSON object. */
        public static ListEntity objectFromData(String str) {
            // Blank or malformed input gives an entity with qid 0 and null strings rather than
            // null.
            try {
                ListEntity entity = new Gson().fromJson(str, ListEntity.class);
                return entity != null ? entity : new ListEntity();
            } catch (Exception e) {
                return new ListEntity();
            }
        }

        public int getQid() {
            return qid;
        }

        public int getUid() {
            return uid;
        }

        public String getAskUserName() {
            return askUserName;
        }

        public String getAskFaceUrl() {
            return askFaceUrl;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getIpLocation() {
            return ipLocation;
        }

        public String getAnswerName() {
            return answerName;
        }

        public String getAnswerFaceUrl() {
            return answerFaceUrl;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public String getAnswerTime() {
            return answerTime;
        }

        public String getAnswerIpLocation() {
            return answerIpLocation;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        /**
         * Changes only this in-memory entity. The detail screen writes the same count to
         * QuestionPraiseCache itself.
         */
        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }
    }
}
