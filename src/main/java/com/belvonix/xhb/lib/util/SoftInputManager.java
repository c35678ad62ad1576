/*
 * Hides the soft keyboard through the system InputMethodManager.
 */
package com.belvonix.xhb.lib.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class SoftInputManager {

	private InputMethodManager imm;

	private SoftInputManager(Context context) {
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static SoftInputManager getInstance(Context context) {
		// Creates a new wrapper on every call; nothing is cached between calls.
		return new SoftInputManager(context);
	}

	public void hideSoftInput(View view) {
		// The view only supplies the window token, so any view in the same window works. Flags 0
		// hide the keyboard however it was opened.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
