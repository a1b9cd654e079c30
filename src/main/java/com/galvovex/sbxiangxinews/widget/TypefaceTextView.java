/*
 * A TextView that takes the application's typeface when it is constructed; when
 * ReaderApplication.getInstace() returns null it keeps the default typeface.
 */
package com.galvovex.sbxiangxinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.ReaderApplication;

/** A text in the app's typeface. */
public class TypefaceTextView extends TextView {
    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (ReaderApplication.getInstace() != null) {
            setTypeface(ReaderApplication.getInstace().getTypeface());
        }
    }
}
