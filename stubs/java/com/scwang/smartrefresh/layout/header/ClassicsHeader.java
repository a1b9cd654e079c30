// Stand-in for SmartRefreshLayout's ClassicsHeader: the line above the list that says a refresh
// is running; setAccentColor(int) sets its accent colour.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Fixed text, unlike the library's header, whose words follow the pull.
        setText("正在刷新…");
        setVisibility(GONE);
    }

    public ClassicsHeader setAccentColor(int accentColor) {
        setTextColor(accentColor);
        return this;
    }
}
