package com.galvovex.sbxiangxinews.widget.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog with a title and, when asked, a spinning progress; built with its Builder. */
public class MaterialDialog extends Dialog {

    MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private boolean cancelable = true;
        private int progressColor;
        private boolean progress;
        private Typeface titleFont;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder progressColor(int color) {
            this.progressColor = color;
            return this;
        }

        /** indeterminate: a spinner; max: the end of a progress bar (unused for a spinner). */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = indeterminate;
            return this;
        }

        public Builder typeface(Typeface medium, Typeface regular) {
            this.titleFont = medium;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(context);
            LinearLayout content = new LinearLayout(context);
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            if (progress) {
                ProgressBar bar = new ProgressBar(context);
                bar.setIndeterminate(true);
                if (progressColor != 0) {
                    bar.setIndeterminateTintList(ColorStateList.valueOf(progressColor));
                }
                content.addView(bar);
            }
            TextView text = new TextView(context);
            text.setText(title);
            text.setTypeface(titleFont);
            text.setPadding(padding / 2, 0, 0, 0);
            content.addView(text);
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
