/*
 * Sends errors to the Android log under one fixed tag, keeping the stack trace; String.valueOf
 * turns a null message into the text "null".
 */
package com.galleno.imagechooser.log;

import android.util.Log;

/**
 * Log wrapper of the image chooser.
 */
public class L {

	private static final String TAG = "imagechooser";

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
