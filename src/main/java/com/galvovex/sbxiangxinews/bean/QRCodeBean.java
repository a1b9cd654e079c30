/*
 * Two public fields read from the server's JSON; the list is null when its key is missing.
 */
package com.galvovex.sbxiangxinews.bean;

import java.util.List;

/** The server's pages for a QR code found in a web page: each a title and its URL. */
public class QRCodeBean {
    public boolean success;
    public List<ListBean> list;

    public static class ListBean {
        public String title;
        public String url;
    }
}
