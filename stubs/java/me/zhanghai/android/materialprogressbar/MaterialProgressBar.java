// Stand-in for MaterialProgressBar (an Android library served only as an archive): a platform
// progress bar whose indeterminate tint is set with the support-library name.
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSupportIndeterminateTintList(ColorStateList tint) {
        // Needs API 21, while the library's tint also works on older Android.
        setIndeterminateTintList(tint);
    }
}
