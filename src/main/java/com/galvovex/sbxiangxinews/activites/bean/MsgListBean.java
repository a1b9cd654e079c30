/*
 * Gson holder for one message, parsed by objectFromData. Because fromUid is a String, a numeric 0
 * in the JSON is read as the text "0".
 */
package com.galvovex.sbxiangxinews.activites.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/** A system message; fromUid is the sending user, or 0 for the system. */
public class MsgListBean implements Serializable {
    public String msgID;
    public String title;
    public String content;
    public String createTime;
    public String fromUid;

    public static MsgListBean objectFromData(String str) {
        return new Gson().fromJson(str, MsgListBean.class);
    }
}
