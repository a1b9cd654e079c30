/*
 * Lists the network kinds the screens tell apart.
 */
package com.galvovex.sbxiangxinews.util;

/** Network state as the screens hear of it. */
public class NetworkUtils {
    public enum NetType {
        WIFI, MOBILE, NONE
    }
}
