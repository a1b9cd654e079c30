/*
 * Holds one comment as Gson maps it from JSON; arrayConfigBeanFromData parses a JSON array of such
 * objects into a list.
 */
package com.galvovex.sbxiangxinews.topicPlus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A comment on a discussion. */
public class MyTopicCommentBean implements Serializable {
    public int commentID;
    public int discussID;
    public String content;
    public String nickName;
    public int praiseCount;

    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds
     * MyTopicCommentBean items rather than maps.
     */
    public static List<MyTopicCommentBean> arrayConfigBeanFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<MyTopicCommentBean>>() {
        }.getType());
    }
}
