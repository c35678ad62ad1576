/*
 * Stores and reads strings in the private "qlib_share" preferences file through the app instance.
 * commit writes to disk before it returns.
 */
package com.belvonix.xhb.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvonix.xhb.lib.app.AppCurr;

/**
 * 应用的 SharedPreferences
 */
public class UtilShare {

	private static SharedPreferences getShare() {
		return AppCurr.getInstance().getSharedPreferences("qlib_share", Context.MODE_PRIVATE);
	}

	public static void saveData(String key, String value) {
		getShare().edit().putString(key, value).commit();
	}

	/**
	 * Returns null when the key was never saved.
	 */
	public static String getDataString(String key) {
		return getShare().getString(key, null);
	}
}
