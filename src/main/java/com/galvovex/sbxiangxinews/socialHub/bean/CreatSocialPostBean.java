/*
 * Carries the fields of one new post to the presenter. Fields left unset stay null, and
 * SocialCircleActivity fills only aid, content, attachType, categoryID and areaID.
 */
package com.galvovex.sbxiangxinews.socialHub.bean;

import java.io.Serializable;

/** A post to create in a circle (aid: the circle's ID). */
public class CreatSocialPostBean implements Serializable {
    public String aid;
    public String content;
    public String attach;
    public String attachType;
    public String gpsPosition;
    public String takePhotoTime;
    public String takePhotoPosition;
    public String categoryID;
    public String areaID;
}
