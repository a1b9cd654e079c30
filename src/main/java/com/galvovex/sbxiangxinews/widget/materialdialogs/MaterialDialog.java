package com.galvovex.sbxiangxinews.widget.materialdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's dialog: a message, with a spinning progress when asked for. Its builder keeps the
 * short member names the screens call.
 */
public class MaterialDialog extends Dialog {
    private final TextView content;

    MaterialDialog(Builder builder) {
        super(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        int pad = (int) (24 * builder.context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (builder.progress) {
            ProgressBar bar = new ProgressBar(builder.context);
            bar.setIndeterminate(true);
            bar.setIndeterminateTintList(ColorStateList.valueOf(builder.widgetColor));
            root.addView(bar);
        }
        content = new TextView(builder.context);
        content.setPadding(pad, 0, 0, 0);
        content.setText(builder.content);
        if (builder.contentFont != null) {
            content.setTypeface(builder.contentFont);
        }
        root.addView(content);
        setContentView(root);
        setCancelable(builder.cancelable);
    }

    /** Sets the message. */
    public void v(CharSequence text) {
        content.setText(text);
    }

    /** Shows the dialog again, unless the activity is closing. */
    public void z(Activity activity) {
        if (!activity.isFinishing()) {
            show();
        }
    }

    public static class Builder {
        final Context context;
        CharSequence content;
        boolean cancelable = true;
        int widgetColor = Color.GRAY;
        boolean progress;
        Typeface contentFont;

        public Builder(Context context) {
            this.context = context;
        }

        /** The message. */
        public Builder g(CharSequence content) {
            this.content = content;
            return this;
        }

        /** Whether back or a tap outside closes it. */
        public Builder c(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The colour of the progress. */
        public Builder E(int color) {
            widgetColor = color;
            return this;
        }

        /** A spinning progress; a dialog of this app shows no progress bar with a maximum. */
        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            return this;
        }

        public Builder typeface(Typeface title, Typeface content) {
            contentFont = content;
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog z() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }

        int customLayout;

        /** A layout of the screen's own as the dialog's whole content (MaterialDialog.q). */
        public Builder customView(int layout, boolean wrapInScroll) {
            customLayout = layout;
            return this;
        }

        /** Builds the dialog without showing it. */
        public MaterialDialog build() {
            MaterialDialog dialog = new MaterialDialog(this);
            if (customLayout != 0) {
                dialog.customView = android.view.LayoutInflater.from(context).inflate(customLayout, null);
                dialog.setContentView(dialog.customView);
            }
            return dialog;
        }
    }

    private android.view.View customView;

    /** The custom view of the dialog (Builder.customView), or null. */
    public android.view.View q() {
        return customView;
    }
}
