/*
 * Carries an ask bar's header data parsed with Gson: title, description, time window, answerer's
 * name, follow state and counts. objectFromData never returns null. QuaneRioPlusDetailActivity
 * treats a null title as a reply without data and skips it.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/** An ask bar's base info (getQuaneRioPlusDetailDy); isFollow is 1 when the user follows it. */
public class QuaneRioPlusMainInfoResponse implements Serializable {
    private int aid;
    private String title;
    private String description;
    /**
     * The detail screen adds a time line only when beginTime is not empty.
     */
    private String beginTime;
    private String endTime;
    private String answerName;
    /**
     * The detail screen's button sends the opposite state, 0 when this is 1 and 1 otherwise.
     */
    private int isFollow;
    private int followCount;
    private int questionCount;

    /** The reply, or an empty info when it is not a JSON object. */
    public static QuaneRioPlusMainInfoResponse objectFromData(String str) {
        try {
            QuaneRioPlusMainInfoResponse info = new Gson().fromJson(str, QuaneRioPlusMainInfoResponse.class);
            // A blank reply gives null from Gson. The empty bean that replaces it has a null
            // title, which the detail screen ignores.
            return info != null ? info : new QuaneRioPlusMainInfoResponse();
        } catch (Exception e) {
            return new QuaneRioPlusMainInfoResponse();
        }
    }

    public int getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAnswerName() {
        return answerName;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getQuestionCount() {
        return questionCount;
    }
}
