/*
 * A thin wrapper that passes debug messages to android.util.Log.
 */
package com.belvonix.xhb.lib.log;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
