/*
 * Parses one page of the user's own questions from JSON with Gson. Neither objectFromData nor
 * getList returns null. MyQuaneRioActivity uses each entry to show the question, its ask bar's
 * title and an answered mark, and opens it by qid.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of the questions the user asked (getMyAskPlusQuestionListDy). */
public class MyQuaneRioQuestionBean implements Serializable {
    /**
     * Null until a reply carries a list key.
     */
    private List<ListEntity> list;

    /** The reply, or an empty page when it is not a JSON object. */
    public static MyQuaneRioQuestionBean objectFromData(String str) {
        try {
            MyQuaneRioQuestionBean bean = new Gson().fromJson(str, MyQuaneRioQuestionBean.class);
            // A blank reply parses to null and becomes an empty page here. Malformed JSON goes to
            // the catch below, which does the same.
            return bean != null ? bean : new MyQuaneRioQuestionBean();
        } catch (Exception e) {
            return new MyQuaneRioQuestionBean();
        }
    }

    /** The questions; empty, never null. */
    public List<ListEntity> getList() {
        // Returns a fresh empty list on each call while the field is null, so items added to it do
        // not stick.
        return list != null ? list : new ArrayList<>();
    }

    /** A question, the ask bar it was asked in, and its answer ("" while there is none). */
    public static class ListEntity implements Serializable {
        /**
         * Sent on as the string extra quanerio_question_qid when a question is opened.
         */
        private int qid;
        private int aid;
        private String quanerioTitle;
        private String content;
        private String createTime;
        /**
         * MyQuaneRioActivity tests this with StringUtils.isEmpty to choose between the answered
         * and unanswered labels.
         */
        private String answerContent;

        public int getQid() {
            return qid;
        }

        public int getAid() {
            return aid;
        }

        public String getQuanerioTitle() {
            return quanerioTitle;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getAnswerContent() {
            return answerContent;
        }
    }
}
