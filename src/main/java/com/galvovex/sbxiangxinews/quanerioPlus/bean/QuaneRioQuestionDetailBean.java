/*
 * Turns a question's reply into three values with Gson. objectFromData falls back to an empty
 * bean, so missing ints read as 0 and the image URL as null, never a null bean.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * What a question's reply (getQuaneRioPlusQuestionDetail) tells of its ask bar: the top image, the
 * ask bar's id and the uid of the one who answers.
 */
public class QuaneRioQuestionDetailBean implements Serializable {
    private String imgUrl;
    /**
     * These field names must match the reply's JSON keys exactly, since a plain new Gson() maps
     * keys to fields by identical name.
     */
    private int quanerioID;
    private int answerID;

    /** The reply, or an empty bean when it is not a JSON object. */
    public static QuaneRioQuestionDetailBean objectFromData(String str) {
        try {
            QuaneRioQuestionDetailBean bean = new Gson().fromJson(str, QuaneRioQuestionDetailBean.class);
            return bean != null ? bean : new QuaneRioQuestionDetailBean();
        } catch (Exception e) {
            return new QuaneRioQuestionDetailBean();
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getQuanerioID() {
        return quanerioID;
    }

    public int getAnswerID() {
        return answerID;
    }
}
