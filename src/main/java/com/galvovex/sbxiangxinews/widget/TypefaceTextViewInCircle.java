/*
 * A TextView that sets the application's typeface in its constructor. It calls
 * ReaderApplication.getInstace() without a null check, so the application instance must exist
 * first.
 */
package com.galvovex.sbxiangxinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.ReaderApplication;

/** A text in the app's typeface. */
public class TypefaceTextViewInCircle extends TextView {

    public TypefaceTextViewInCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ReaderApplication.getInstace().getTypeface());
    }
}
