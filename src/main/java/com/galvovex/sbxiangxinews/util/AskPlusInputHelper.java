/*
 * Wraps an EditText so a screen can drop the box's focus and hide the soft keyboard in one call.
 * The wrapper keeps the box for its whole life.
 */
package com.galvovex.sbxiangxinews.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** The ask bar's comment box: clear() puts the keyboard away once a comment is sent. */
public class AskPlusInputHelper {
    private final EditText input;

    private AskPlusInputHelper(EditText input) {
        this.input = input;
    }

    public static AskPlusInputHelper create(EditText input) {
        return new AskPlusInputHelper(input);
    }

    public void clear() {
        // Focus is cleared first, so the box does not pull the keyboard back up.
        input.clearFocus();
        InputMethodManager keyboard = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the request to the window the box is in.
        keyboard.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
