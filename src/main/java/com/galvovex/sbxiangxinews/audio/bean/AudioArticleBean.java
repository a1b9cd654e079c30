package com.galvovex.sbxiangxinews.audio.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/** An article as the lists and the detail endpoints give it. */
public class AudioArticleBean implements Serializable {
    private String title;
    @SerializedName("abstract")
    private String abstractX;
    private String publishTime;
    private String realPublishTime;
    private String pic1;
    private String pic2;
    private String pic3;
    private String tag;
    private String contentUrl;
    private String startTime;
    private String endTime;
    private int fileID;
    private int version;
    private int articleType;
    private int linkID;
    private int discussClosed;
    private int countClick;
    private int countWxLiteClick;
    private int countRatio;
    private int countDiscuss;
    private int countPraise;
    private int countShare;
    private int countShareClick;
    private int bigPic;
    private int position;
    private int extGroupID;
    private int columnID;
    private int isTop;
    public String 活动开始时间;
    public String 活动结束时间;
    public String 投票开始时间;
    public String 投票结束时间;
    public String 提问开始时间;
    public String 提问结束时间;

    /** The articles of a JSON array (a list row's recArticles, a ranking). */
    public static List<AudioArticleBean> arrayBeanFromData(String str) {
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

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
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

    public int getArticleType() {
        return articleType;
    }

    public int getLinkID() {
        return linkID;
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

    public int getBigPic() {
        return bigPic;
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
}
