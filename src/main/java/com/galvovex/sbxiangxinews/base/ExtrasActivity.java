/*
 * Shows the extras the screen was started with as text: getBundleExtras stores the Bundle, and
 * initView formats one line per key into a single TextView.
 */
package com.galvovex.sbxiangxinews.base;

import android.os.Bundle;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;

/** A plain screen: its title, and a line for each extra it was opened with. */
public abstract class ExtrasActivity extends BaseActivity {
    protected Bundle extras;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_extras;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    protected void initView() {
        StringBuilder text = new StringBuilder();
        // Keys come in the Bundle's own iteration order, not sorted; String.valueOf turns a null
        // value into the text "null", and trim drops the newline after the last line.
        for (String key : extras.keySet()) {
            text.append(getString(R.string.extra_line, key, String.valueOf(extras.get(key)))).append('\n');
        }
        ((TextView) findViewById(R.id.extras_text)).setText(text.toString().trim());
    }
}
