/*
 * Plain holders for WeChat activity data; the outer class has no state and only scopes the entity.
 */
package com.galvovex.sbxiangxinews.home.model;

import java.io.Serializable;

/** The WeChat activities of the home: each a page (title, URL) and its subscribe message id. */
public class HomeWxResponse {
    /**
     * Serializable so an entry can travel in an Intent or Bundle; its values are fixed by the
     * constructor, as there are no setters.
     */
    public static class WxListEntity implements Serializable {
        private String wxMsgPageTitle;
        private String wxMsgUrl;
        private int wxMsgID;

        public WxListEntity(String wxMsgPageTitle, String wxMsgUrl, int wxMsgID) {
            this.wxMsgPageTitle = wxMsgPageTitle;
            this.wxMsgUrl = wxMsgUrl;
            this.wxMsgID = wxMsgID;
        }

        public String getWxMsgPageTitle() {
            return wxMsgPageTitle;
        }

        public String getWxMsgUrl() {
            return wxMsgUrl;
        }

        public int getWxMsgID() {
            return wxMsgID;
        }
    }
}
