/*
 * Reports whether external storage is mounted; a read-only mount is a different state and gives
 * false.
 */
package com.galleno.imagechooser.utils;

import android.os.Environment;

public class SDcardUtil {

	/**
	 * True when the external storage is mounted and readable.
	 */
	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
