/*
 * Wraps android.util.Log so that any object can be logged: String.valueOf turns null into "null"
 * and any other object into its toString. log writes at INFO level, like info, but through
 * Log.println.
 */
package logging;

import android.util.Log;

/** The app's log: tag and message to logcat. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        Log.println(Log.INFO, tag, String.valueOf(msg));
    }
}
