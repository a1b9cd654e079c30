package com.galvovex.sbxiangxinews.util;

/** The place the phone was last located in. */
public final class CityUtils {
    private static String city = "";

    private CityUtils() {
    }

    /** The city, "" while the phone has not been located. */
    public static String getCity() {
        return city;
    }
}
