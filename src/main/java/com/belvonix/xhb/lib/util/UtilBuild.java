/*
 * Holds the app version and OS strings set at startup, and reads the device's ANDROID_ID.
 */
package com.belvonix.xhb.lib.util;

import android.provider.Settings;

import com.belvonix.xhb.lib.app.AppCurr;

/**
 * 版本与设备信息
 */
public class UtilBuild {

	/** AppCurr.onCreate 中填写 */
	public static class BuildInfo {
		public static String VersionName;
		/** 至少为 1(数据库版本) */
		public static int VersionCode = 1;
		public static String os_version;
	}

	/**
	 * The ANDROID_ID, or "" when there is none.
	 */
	public static String getDevId() {
		String id = Settings.Secure.getString(AppCurr.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id becomes "", so callers always get a non-null string.
		return id == null ? "" : id;
	}
}
