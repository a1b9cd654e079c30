package com.galvovex.sbxiangxinews.socialHub.bean;

/** The draft slot cleared: a SocialBean whose saveFlag is false. */
public class SocialNoticeBean extends SocialBean {
}
