/*
 * A process-wide singleton. Strings live in the "cache" SharedPreferences, with an optional expiry
 * stored under key+"#expires" as an absolute time in ms; get checks it and removes expired
 * entries. Beans are kept as "class name, newline, JSON". Bitmaps are PNG files named by key under
 * cacheDir/cache, and remove clears both kinds of entry.
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's cache: strings (with an optional lifetime in seconds) and beans in SharedPreferences,
 * bitmaps as files in the cache directory.
 */
public class CacheManager {
    private static final String EXPIRES = "#expires";
    private static CacheManager instance;

    private final SharedPreferences prefs;
    private final File dir;

    private CacheManager(Context context) {
        prefs = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
        dir = new File(context.getCacheDir(), "cache");
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so the singleton never holds an activity; the first
            // caller's context is the one used.
            instance = new CacheManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void put(String key, String value) {
        // Removing the expiry key makes a value that was stored with a lifetime permanent.
        prefs.edit().putString(key, value).remove(key + EXPIRES).apply();
    }

    /** The value is gone once saveTime seconds have passed. */
    public void put(String key, String value, int saveTime) {
        // The 1000L keeps the multiplication in long. Example: 3600 gives now + 3,600,000 ms; a
        // saveTime of 0 expires at once, so the next get returns null.
        prefs.edit().putString(key, value).putLong(key + EXPIRES, System.currentTimeMillis() + saveTime * 1000L).apply();
    }

    public String get(String key) {
        long expires = prefs.getLong(key + EXPIRES, 0);
        // An expiry of 0 means no lifetime was set.
        if (expires != 0 && System.currentTimeMillis() >= expires) {
            // remove also deletes any bitmap file with the same key, since strings and bitmaps
            // share one key space.
            remove(key);
            return null;
        }
        return prefs.getString(key, null);
    }

    /** Keeps a bean as its class name and JSON. */
    public void put(String key, Object value) {
        // value must not be null; an Account, for example, is stored as its class name, a newline
        // and its JSON.
        put(key, value.getClass().getName() + "\n" + new Gson().toJson(value));
    }

    public Object getAsObject(String key) {
        String text = get(key);
        // Plain strings put without a class name have no newline and give null here.
        if (text == null || !text.contains("\n")) {
            return null;
        }
        try {
            // Splits at the first newline, since class names contain none.
            int split = text.indexOf('\n');
            // The class must be loadable at runtime; any failure, including
            // ClassNotFoundException, gives null.
            return new Gson().fromJson(text.substring(split + 1), Class.forName(text.substring(0, split)));
        } catch (Exception e) {
            return null;
        }
    }

    public void put(String key, Bitmap bitmap) {
        dir.mkdirs();
        // The key becomes the file name, so it must be a valid file name. The quality of 100 does
        // not matter for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getAsBitmap(String key) {
        File file = new File(dir, key);
        // Bitmaps have no lifetime; they stay until remove deletes them.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void remove(String key) {
        prefs.edit().remove(key).remove(key + EXPIRES).apply();
        // Deleting a file that does not exist is harmless, so remove works for string-only keys
        // too.
        new File(dir, key).delete();
    }
}
