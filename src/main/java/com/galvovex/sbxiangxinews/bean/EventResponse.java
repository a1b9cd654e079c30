/*
 * Parses the server's answer with Gson and never returns null: any text that isn't a JSON object
 * becomes a failed response whose message is the raw text.
 */
package com.galvovex.sbxiangxinews.bean;

import com.google.gson.Gson;

/** The server's answer to an action on an article (praise, collect): its success and counts. */
public class EventResponse {
    private boolean success;
    private String msg;
    /**
     * 0 when the answer has no countPraise key.
     */
    private int countPraise;

    /**
     * Gson uses this no-argument constructor.
     */
    public EventResponse() {
    }

    public EventResponse(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    /** The answer in json, or a failure with the text when it can't be read. */
    public static EventResponse objectFromData(String json) {
        try {
            EventResponse response = new Gson().fromJson(json, EventResponse.class);
            // Gson returns null for empty or null text, so that input also becomes a failure
            // carrying the same text as msg.
            return response != null ? response : new EventResponse(false, json);
        } catch (RuntimeException e) {
            return new EventResponse(false, json);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getCountPraise() {
        return countPraise;
    }
}
