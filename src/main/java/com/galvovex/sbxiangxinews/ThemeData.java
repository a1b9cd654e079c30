/*
 * Base Application class holding the public, mutable theme and network fields that
 * ReaderApplication extends and other code fills.
 */
package com.galvovex.sbxiangxinews;

import android.app.Application;

import com.galvovex.sbxiangxinews.welcome.beans.ConfigResponse;

/** The app's theme state, filled from the server config (ConfigResponse.objectFromData). */
public class ThemeData extends Application {
    /** "#RRGGBB" */
    public String themeColor;
    /** 1 when the app is shown in gray. */
    public int themeGray;
    public String placeholderImg;
    /**
     * Set once, in ReaderApplication.onCreate.
     */
    public boolean isWiFi;
    /** The server config, loaded by SplashActivity. */
    public ConfigResponse configresponse;
}
