/*
 * Maps a JSON object whose "list" array holds discussions; objectFromData parses it through Gson.
 */
package com.galvovex.sbxiangxinews.topicPlus.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of discussions. */
public class TopicDetailDiscussListResponse implements Serializable {
    /**
     * The initial empty list stays when the JSON has no "list" key, because Gson builds the object
     * through its no-argument constructor.
     */
    public List<TopicDiscussContentResponse> list = new ArrayList<>();

    public static TopicDetailDiscussListResponse objectFromData(String str) {
        return new Gson().fromJson(str, TopicDetailDiscussListResponse.class);
    }

    public List<TopicDiscussContentResponse> getList() {
        return list;
    }
}
