/*
 * Plain holder of two public fields with no logic; callers set and read them directly.
 */
package com.galvovex.sbxiangxinews.creation.beans;

/** The publish settings of the server: the topic a new article is linked to by default. */
public class CreationConfigBean {
    public String topicTitle;
    public long topicID;
}
