package com.galvovex.sbxiangxinews.welcome.presenter;

import logging.Logger;

/** Sends tracking events (the tracking SDK is not rebuilt: logged). */
public class MaidianReporter {

    /** An event by name, with its fields as JSON. */
    public void reportEvent(String event, String json) {
        Logger.info("MaidianReporter", event + " " + json);
    }
}
