/*
 * Writes analytics events, by name with their JSON attributes, to the app's log under the tag
 * "Maidian".
 */
package com.galvovex.sbxiangxinews.welcome.presenter;

import logging.Logger;

/**
 * Reports an analytics event of the app (its name and its attributes as JSON). The analytics
 * service is not part of this build, so the events go to the app's log.
 */
public class MaidianReporter {
    public void report(String event, String json) {
        Logger.info("Maidian", event + " " + json);
    }
}
