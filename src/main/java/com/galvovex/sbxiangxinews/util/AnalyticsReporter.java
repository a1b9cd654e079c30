/*
 * Sends user events to the server's reportEvent endpoint as one form per event. Each form copies
 * four common request fields (sid, uid, deviceID, source) and adds the event's own title, content
 * and type. The shared instance is created eagerly and holds no state.
 */
package com.galvovex.sbxiangxinews.util;

import java.util.HashMap;

import app.net.RequestManager;
import app.webview.RequestParams;
import logging.Logger;

/** Sends the user's actions to the server's statistics; nobody waits for the answer. */
public final class AnalyticsReporter {
    private static final AnalyticsReporter INSTANCE = new AnalyticsReporter();

    private AnalyticsReporter() {
    }

    public static AnalyticsReporter getInstance() {
        return INSTANCE;
    }

    /** What the user published: a title, its text, and its kind (10: a circle or a discussion). */
    public void report(String title, String content, int type) {
        // Only these four fields of the common parameters are sent; any others stay out of the
        // form.
        HashMap<String, String> params = RequestParams.getCommonParams();
        HashMap<String, String> form = new HashMap<>();
        form.put("sid", params.get("sid"));
        form.put("uid", params.get("uid"));
        form.put("deviceID", params.get("deviceID"));
        form.put("source", params.get("source"));
        // String.valueOf turns a null title or content into the text "null" rather than failing.
        form.put("title", String.valueOf(title));
        form.put("content", String.valueOf(content));
        form.put("type", String.valueOf(type));
        // With a null callback, the reply and any failure are dropped.
        RequestManager.getInstance().postForm("api/reportEvent", form, null);
    }

    /** A view of a column: its id, parent id, kind, name, a note, and the share of it seen. */
    public void reportColumnView(String columnId, String parentId, String type, String columnName, String extra, float ratio) {
        // Column views are only written to the log; they never reach the server.
        Logger.info("AnalyticsReporter", "column view " + columnId + "/" + parentId + " " + type + " " + columnName + " " + extra + " " + ratio);
    }

    /** A share: its status, channel, source, column (id, name), title and link. */
    public void reportShare(int status, String channel, String source, String columnId, String columnName, String title, String link) {
        // All share details except the title are joined with spaces into the content field and
        // sent as event type 4.
        report(title, channel + " " + status + " " + source + " " + columnId + " " + columnName + " " + link, 4);
    }
}
