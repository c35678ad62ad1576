/*
 * Opens a URL in a browser or another app that can view it.
 */
package com.belvonix.xhb.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvonix.xhb.lib.app.AppCurr;

/**
 * 跳转
 */
public class UtilIntent {

	/**
	 * Opens url in the browser; without an Activity it starts from the app context in a new task.
	 */
	public static void openWeb(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			context = AppCurr.getInstance();
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
			// Switching to the app context lets any context type be passed in.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Throws ActivityNotFoundException when no installed app can handle the url.
		context.startActivity(intent);
	}
}
