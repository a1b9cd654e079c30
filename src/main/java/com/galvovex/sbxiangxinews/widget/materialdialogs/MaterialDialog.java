/*
 * A Dialog built by hand from its Builder. The constructor lays out an optional title, an optional
 * spinner, the message and an optional list in a LinearLayout, or inflates a custom layout in
 * their place. Builder setters only store values: show builds and shows, build only builds. After
 * building, setContent still changes the message TextView.
 */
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

    /**
     * Package-private, so dialogs are made through Builder.show or Builder.build.
     */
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
        // Without a title or list the root stays horizontal, putting the spinner beside the
        // message; with either, everything stacks vertically, spinner included.
        if (builder.title != null || builder.items != null) {
            root.setOrientation(LinearLayout.VERTICAL);
        }
        if (builder.title != null) {
            TextView title = new TextView(builder.context);
            title.setText(builder.title);
            title.setTextSize(18);
            // Inserted at index 0, so the title sits above the spinner and message even though it
            // is added after them.
            root.addView(title, 0);
        }
        if (builder.items != null) {
            // A list dialog hides the message TextView when no content was given.
            content.setVisibility(builder.content == null ? android.view.View.GONE : android.view.View.VISIBLE);
            android.widget.ListView list = new android.widget.ListView(builder.context);
            list.setAdapter(new android.widget.ArrayAdapter<>(builder.context, android.R.layout.simple_list_item_1, builder.items));
            list.setOnItemClickListener((parent, view, which, id) -> {
                // The dialog is dismissed before the callback runs. listCallback is called without
                // a null check, so it must be set whenever items are given.
                dismiss();
                builder.listCallback.onSelection(this, view, which, builder.items[which]);
            });
            root.addView(list);
        }
        // A custom layout replaces the root as the content, so the title, message, spinner and
        // list are built but not shown. customView keeps the inflated view for getCustomView.
        if (builder.customLayout != 0) {
            customView = android.view.LayoutInflater.from(builder.context).inflate(builder.customLayout, root, false);
            setContentView(customView);
        } else {
            setContentView(root);
        }
        setCancelable(builder.cancelable);
    }

    /** Sets the message. */
    public void setContent(CharSequence text) {
        content.setText(text);
    }

    /** Shows the dialog again, unless the activity is closing. */
    public void showUnlessFinishing(Activity activity) {
        // Showing is skipped while the activity is finishing, so no window is attached to a
        // closing screen.
        if (!activity.isFinishing()) {
            show();
        }
    }

    public static class Builder {
        final Context context;
        CharSequence content;
        /**
         * Cancelable unless told otherwise; the spinner is gray unless widgetColor is set.
         */
        boolean cancelable = true;
        int widgetColor = Color.GRAY;
        boolean progress;
        Typeface contentFont;

        public Builder(Context context) {
            this.context = context;
        }

        /** The message. */
        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /** Whether back or a tap outside closes it. */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The colour of the progress. */
        public Builder widgetColor(int color) {
            widgetColor = color;
            return this;
        }

        /** A spinning progress; a dialog of this app shows no progress bar with a maximum. */
        public Builder progress(boolean indeterminate, int max) {
            // The arguments are not read: any call turns on the indeterminate spinner.
            progress = true;
            return this;
        }

        public Builder typeface(Typeface title, Typeface content) {
            // Only the content typeface is kept; the title font is not applied.
            contentFont = content;
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    

        CharSequence title;
        int customLayout;
        String[] items;
        ListCallback listCallback;

        /** The title. */
        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /** The dialog shows this layout (the other settings aside); getCustomView() gives its view. */
        public Builder customView(int layout, boolean wrapInScrollView) {
            // Only the layout id is kept; wrapInScrollView is not read.
            customLayout = layout;
            return this;
        }

        /** A list of choices; itemsCallback gets the one chosen, and the dialog closes. */
        public Builder items(String... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        /** Builds the dialog without showing it. */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }

    /**
     * Null until the constructor inflates a custom layout.
     */
    private android.view.View customView;

    /** The view of the layout given to Builder.customView, or null. */
    public android.view.View getCustomView() {
        return customView;
    }

    /** Hears the choice of a list dialog. */
    public interface ListCallback {
        /**
         * which is the position in the items array, and text is the string at that position.
         */
        void onSelection(MaterialDialog dialog, android.view.View itemView, int which, CharSequence text);
    }
}
