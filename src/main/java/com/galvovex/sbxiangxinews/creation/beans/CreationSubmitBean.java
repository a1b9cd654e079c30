/*
 * Plain data holder with public mutable fields and no logic, so callers read and write them
 * directly. It implements Serializable, so every field type must be serializable too; the Strings,
 * primitives and HashMap of Integer to String are, and any new field of another type must be made
 * serializable or marked transient.
 */
package com.galvovex.sbxiangxinews.creation.beans;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An article as the publish pages submit it, and the local draft they keep in the cache. The
 * video paths, title-image type, topic name, label map and saveFlag stay on the phone.
 */
public class CreationSubmitBean implements Serializable {
    public String title;
    public String content;
    public String pic1;
    public String pic2;
    public String pic3;
    public String topicName;
    public String videoFilePath;
    public String videoPicPath;
    public String videoHttpPath;
    public String videoPicHttpPath;
    /** 0 left small image, 1 big image, 2 three images. */
    public int titleImageType;
    /**
     * bigPic and isThreeArticleImg are int values kept next to titleImageType, and nothing in this
     * class keeps the three in step, so a caller that changes one must update the others itself.
     */
    public int bigPic;
    public int isThreeArticleImg;
    /** 0 publish, 1 save as a draft on the server. */
    public int isDarft;
    public long topicID;
    /** The topic the article is linked to, 0 for none. */
    public long linkID;
    /** The article's fileID when an existing one is edited, else 0. */
    public int aid;
    /** True for a local draft; a bean with false means there is none. */
    public boolean saveFlag;
    public boolean isVideoArticle;
    /** The chosen labels: id to id text. */
    public HashMap<Integer, String> currentLabelID;
}
