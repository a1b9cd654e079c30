/*
 * A plain Serializable holder of two strings with getters; nothing here fills or checks them.
 */
package com.galvovex.sbxiangxinews.topicPlus.bean;

import java.io.Serializable;

/** A discussion's video, when it is published with one: the video's URL and its cover's. */
public class TopicBean implements Serializable {
    public String videoPics;
    public String videos;

    public String getVideoPics() {
        return videoPics;
    }

    public String getVideos() {
        return videos;
    }
}
