package com.galvovex.sbxiangxinews.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Image files and bitmaps. */
public class ImageUtils {

    /** The image in a file, or null when it can't be read. */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The drawable in the colours of tint (a copy; the resource's own drawable stays). */
    public static android.graphics.drawable.Drawable tintList(android.graphics.drawable.Drawable drawable, android.content.res.ColorStateList tint) {
        android.graphics.drawable.Drawable copy = drawable.mutate();
        copy.setTintList(tint);
        return copy;
    }

    public static android.graphics.drawable.Drawable tint(android.graphics.drawable.Drawable drawable, int color) {
        return tintList(drawable, android.content.res.ColorStateList.valueOf(color));
    }

    /** The bitmap with its visible pixels in one colour. */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColorFilter(new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN));
        new android.graphics.Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    /** The drawable drawn at its own size (1 pixel a side when it has none). */
    public static Bitmap toBitmap(android.graphics.drawable.Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** A background that shows normal, and the others when pressed, selected or focused. */
    public static android.graphics.drawable.StateListDrawable buildSelector(android.content.Context context, android.graphics.drawable.Drawable normal,
                                                                          android.graphics.drawable.Drawable pressed, android.graphics.drawable.Drawable selected, android.graphics.drawable.Drawable focused) {
        android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[]{android.R.attr.state_focused}, focused);
        states.addState(new int[]{}, normal);
        return states;
    }
}
