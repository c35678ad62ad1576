/*
 * Stores and reads strings in the private "qlib_user" preferences file, which is separate from
 * UtilShare's "qlib_share". commit writes to disk before it returns.
 */
package com.belvonix.xhb.lib.app;

import android.content.Context;

/**
 * 用户数据的 SharedPreferences
 */
public class Shared {

	private static final String NAME = "qlib_user";

	public static void saveUserData(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Returns null when the key was never saved.
	 */
	public static String getUserData(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}
}
