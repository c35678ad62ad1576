/*
 * Rewrites an EditText's text in afterTextChanged so that no more than DECIMAL_DIGITS digits
 * follow the first dot, and moves the cursor to the end after a rewrite. The other two callbacks
 * do nothing.
 */
package com.fenrarex.diabetes.Util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the blood-sugar input to one decimal place: "5.67" becomes "5.6", and a leading "."
 * becomes "0.".
 */
public class CustomTextWatcher implements TextWatcher {

    private static final int DECIMAL_DIGITS = 1;
    private final EditText editText;

    public CustomTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = text;
        // ".5" becomes "0.5"; an empty string is left alone.
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        int dot = fixed.indexOf('.');
        // Only the first dot counts: "5.6.7" has 3 characters after it and is cut to "5.6".
        if (dot >= 0 && fixed.length() - dot - 1 > DECIMAL_DIGITS) {
            fixed = fixed.substring(0, dot + 1 + DECIMAL_DIGITS);
        }
        if (!fixed.equals(text)) {
            // Setting the text runs this watcher again, which then finds nothing to change.
            editText.setText(fixed);
            // The cursor goes after the last character, so typing continues at the end.
            editText.setSelection(fixed.length());
        }
    }
}
