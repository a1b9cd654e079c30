/*
 * Gson reads a pay-records reply through objectFromData into success, msg and a list of ListBean
 * rows. Both classes are Serializable, so they can be carried in an Intent or Bundle.
 */
package com.galvovex.sbxiangxinews.pay;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of pay records: the payers of an article, or the user's own purchases. */
public class PayCommentBean implements Serializable {
    public boolean success;
    public String msg;
    /**
     * Null when the reply has no list; the screens check it with isNullOrEmpty.
     */
    public ArrayList<ListBean> list;

    public static PayCommentBean objectFromData(String str) {
        return new Gson().fromJson(str, PayCommentBean.class);
    }

    /** One payment: amount in fen, status 0 unpaid and 1 paid. */
    public static class ListBean implements Serializable {
        public int aid;
        public int payAmount;
        public int payStatus;
        public String payTime;
        public String articalTitle;
        public String nickName;
        public String faceUrl;
    }
}
