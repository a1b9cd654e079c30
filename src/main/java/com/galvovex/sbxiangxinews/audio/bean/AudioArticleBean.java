/*
 * Gson model of an article as the list and detail replies deliver it. Some fields are private with
 * getters, and the rest are public, many also with setters. arrayBeanFromData parses a JSON array
 * of articles. Everything is Serializable, including the nested label class, so a whole article
 * with its labels can be serialized as one object.
 */
package com.galvovex.sbxiangxinews.audio.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An article as the lists and the detail endpoints give it. */
public class AudioArticleBean implements Serializable {
    /**
     * Gson fills the private fields by reflection even though they have no setters. Numeric fields
     * read as 0 when their key is absent, and string fields read as null.
     */
    private String title;
    /**
     * The JSON key "abstract" is a Java keyword, so the field has another name and this annotation
     * maps the key onto it.
     */
    @SerializedName("abstract")
    private String abstractX;
    private String publishTime;
    private String realPublishTime;
    private String tag;
    private String contentUrl;
    private String startTime;
    private String endTime;
    private int fileID;
    private int version;
    private int discussClosed;
    private int countClick;
    private int countWxLiteClick;
    private int countRatio;
    private int countDiscuss;
    private int countPraise;
    private int countShare;
    private int countShareClick;
    private int position;
    private int extGroupID;
    private int columnID;
    private int isTop;
    /**
     * These fields have no annotation, so Gson maps them from JSON keys spelled exactly like the
     * field names.
     */
    public String 活动开始时间;
    public String 活动结束时间;
    public String 投票开始时间;
    public String 投票结束时间;
    public String 提问开始时间;
    public String 提问结束时间;

    /** The articles of a JSON array (a list row's recArticles, a ranking). */
    public static List<AudioArticleBean> arrayBeanFromData(String str) {
        // Returns null rather than an empty list for null or empty input, because that is what
        // Gson does.
        return new Gson().fromJson(str, new TypeToken<List<AudioArticleBean>>() {
        }.getType());
    }

    public String getTitle() {
        return title;
    }

    public String getAbstractX() {
        return abstractX;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getRealPublishTime() {
        return realPublishTime;
    }

    public String getTag() {
        return tag;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFileID() {
        return fileID;
    }

    public int getVersion() {
        return version;
    }

    public int getDiscussClosed() {
        return discussClosed;
    }

    public int getCountClick() {
        return countClick;
    }

    public int getCountWxLiteClick() {
        return countWxLiteClick;
    }

    public int getCountRatio() {
        return countRatio;
    }

    public int getCountDiscuss() {
        return countDiscuss;
    }

    public int getCountPraise() {
        return countPraise;
    }

    public int getCountShare() {
        return countShare;
    }

    public int getCountShareClick() {
        return countShareClick;
    }

    public int getPosition() {
        return position;
    }

    public int getExtGroupID() {
        return extGroupID;
    }

    public int getColumnID() {
        return columnID;
    }

    public int getIsTop() {
        return isTop;
    }

    /**
     * These fields are public and also have accessors, so code can read and write them either way.
     */
    public String pic1;
    public String pic2;
    public String pic3;
    public String content;
    public String topicName;
    public String videoUrl;
    public String videoImgUrl;
    public String videoUrlLocalPath;
    public String videoImgUrlLocalPath;
    /**
     * bigPic, isTripleGraph and isThreeArticleImg are plain ints, so a missing key reads as 0.
     */
    public int bigPic;
    public int isTripleGraph;
    public int isThreeArticleImg;
    /** 2 marks a video article. */
    public int articleType;
    /** The topic the article is linked to, 0 for none. */
    public int linkID;
    /** The title-image type chosen on the publish pages: 0 left small, 1 big, 2 three images. */
    public int titleImageType;
    /**
     * Null after parsing when the JSON has no labels key; getLabels replaces that null with an
     * empty list.
     */
    public List<labelsBean> labels;

    /** A label an article carries. */
    public static class labelsBean implements Serializable {
        public int labelID;
        public String labelName;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    /**
     * Of the private fields, only title has a setter; the others cannot change after parsing.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public void setVideoImgUrl(String videoImgUrl) {
        this.videoImgUrl = videoImgUrl;
    }

    public String getVideoUrlLocalPath() {
        return videoUrlLocalPath;
    }

    public void setVideoUrlLocalPath(String videoUrlLocalPath) {
        this.videoUrlLocalPath = videoUrlLocalPath;
    }

    public String getVideoImgUrlLocalPath() {
        return videoImgUrlLocalPath;
    }

    public void setVideoImgUrlLocalPath(String videoImgUrlLocalPath) {
        this.videoImgUrlLocalPath = videoImgUrlLocalPath;
    }

    public int getBigPic() {
        return bigPic;
    }

    public void setBigPic(int bigPic) {
        this.bigPic = bigPic;
    }

    public int getIsTripleGraph() {
        return isTripleGraph;
    }

    public void setIsTripleGraph(int isTripleGraph) {
        this.isTripleGraph = isTripleGraph;
    }

    public int getIsThreeArticleImg() {
        return isThreeArticleImg;
    }

    public void setIsThreeArticleImg(int isThreeArticleImg) {
        this.isThreeArticleImg = isThreeArticleImg;
    }

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public int getLinkID() {
        return linkID;
    }

    public void setLinkID(int linkID) {
        this.linkID = linkID;
    }

    /** The labels, never null; the list may be changed in place. */
    public List<labelsBean> getLabels() {
        // Creates the list lazily and stores it in the field, so items a caller adds to the
        // returned list stay on this article.
        if (labels == null) {
            labels = new ArrayList<>();
        }
        return labels;
    }

    /**
     * Stores the list as given, including null.
     */
    public void setLabels(List<labelsBean> labels) {
        this.labels = labels;
    }
}
