/*
 * Holds a topic's id, title, description and discussion count as Gson maps them in objectFromData;
 * fields absent from the JSON keep Java defaults (0 or null).
 */
package com.galvovex.sbxiangxinews.topicPlus.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/** A topic's header. */
public class TopicDetailMainInfoResponse implements Serializable {
    public int topicID;
    public String title;
    public String description;
    public int countDiscuss;

    public static TopicDetailMainInfoResponse objectFromData(String str) {
        return new Gson().fromJson(str, TopicDetailMainInfoResponse.class);
    }
}
