/*
 * Looks a key up in a possibly null map and returns its value as text via String.valueOf, or ""
 * for a null map, a missing key or a null value.
 */
package app.webview;

import java.util.Map;

/** Reads the values of the maps the sign-in services hand back. */
public final class MapValueReader {
    private MapValueReader() {
    }

    /** The value under key as text, or "" when there is none. */
    public static String getString(Map<String, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
