package com.galvovex.sbxiangxinews.util;

import logging.Logger;

/** Reports what the user views to the statistics service (the service is not rebuilt: logged). */
public class AnalyticsReporter {
    private static final AnalyticsReporter INSTANCE = new AnalyticsReporter();

    public static AnalyticsReporter getInstance() {
        return INSTANCE;
    }

    /** A view of a column: its id, parent id, kind, name, a note, and the share of it seen. */
    public void reportColumnView(String columnId, String parentId, String type, String columnName, String extra, float ratio) {
        Logger.info("AnalyticsReporter", "column view " + columnId + "/" + parentId + " " + type + " " + columnName + " " + extra + " " + ratio);
    }
}
