/*
 * Reformats server times for display by dropping the seconds.
 */
package com.galvovex.sbxiangxinews.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Times as the screens show them. */
public class DateUtils {

    /** "yyyy-MM-dd HH:mm:ss" as "yyyy-MM-dd HH:mm"; any other text as it is. */
    public static String formatTime(String time) {
        try {
            // Parsing and formatting use new formatters on each call, since SimpleDateFormat is
            // not thread-safe. Text after the seconds is ignored by parse.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
