/*
 * Reads, saves, tints and converts bitmaps and drawables, and builds state-list backgrounds. Saved
 * JPEGs all go under the one folder named by imageDir.
 */
package com.galvovex.sbxiangxinews.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** Image files and bitmaps. */
public class ImageUtils {

    /** The image in a file, or null when it can't be read. */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The app's folder of images it makes (thumbnails). */
    public static String imageDir = new java.io.File(com.galvovex.sbxiangxinews.ReaderApplication.applicationContext.getFilesDir(), "images").getPath();

    /** Saves the bitmap as a JPEG named name in imageDir; false when it can't be written. */
    public static boolean saveBitmap(Bitmap bitmap, String name, int quality) {
        java.io.File file = new java.io.File(imageDir, name);
        // Creates the folder on first save; the result of mkdirs is not checked, and a failed
        // write returns false.
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // False also when compress itself fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** A copy of the bitmap in color, keeping its shape (its alpha). */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each pixel's alpha from the source and takes its colour from color, so
        // transparent areas stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    /** The drawable drawn on a bitmap of its own size (1 pixel when it has none). */
    public static Bitmap toBitmap(Drawable drawable) {
        // Drawables with no intrinsic size report -1, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the whole bitmap before drawing, because a drawable draws only inside
        // its bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The drawable in the colours of tint (a copy; the resource's own drawable stays). */
    public static android.graphics.drawable.Drawable tintList(android.graphics.drawable.Drawable drawable, android.content.res.ColorStateList tint) {
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        android.graphics.drawable.Drawable copy = drawable.mutate();
        copy.setTintList(tint);
        return copy;
    }

    /**
     * The one colour is applied to every state.
     */
    public static android.graphics.drawable.Drawable tint(android.graphics.drawable.Drawable drawable, int color) {
        return tintList(drawable, android.content.res.ColorStateList.valueOf(color));
    }

    /** A background that shows normal, and the others when pressed, selected or focused. */
    public static android.graphics.drawable.StateListDrawable buildSelector(android.content.Context context, android.graphics.drawable.Drawable normal,
                                                                          android.graphics.drawable.Drawable pressed, android.graphics.drawable.Drawable selected, android.graphics.drawable.Drawable focused) {
        android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
        // The first matching state wins, so pressed beats selected, and selected beats focused.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[]{android.R.attr.state_focused}, focused);
        // The empty state set matches every state, so it must come last as the default.
        states.addState(new int[]{}, normal);
        return states;
    }
}
