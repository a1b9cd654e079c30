/*
 * Maps a page of topics from JSON through Gson into list, where each ListBean carries a topic's
 * id, title and description. list stays null when the JSON has no "list" key, which is why callers
 * check getList() for null.
 */
package com.galvovex.sbxiangxinews.topicPlus.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/** A page of topics. */
public class TopicListBean implements Serializable {
    public List<ListBean> list;

    public static TopicListBean objectFromData(String str) {
        return new Gson().fromJson(str, TopicListBean.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        public int topicID;
        public String title;
        public String description;

        public int getTopicID() {
            return topicID;
        }
    }
}
