/*
 * Shows short toasts, either plain or in success and warning colours, and reads the status bar
 * height.
 */
package com.belvonix.xhb.lib.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.belvonix.xhb.lib.app.AppCurr;
import com.fenrarex.diabetes.R;

/**
 * 提示
 */
public class UtilUI {

	public static void showToast(String msg) {
		showToast(AppCurr.getInstance(), msg);
	}

	public static void showToast(Context context, String msg) {
		// The application context keeps the toast from holding on to an activity.
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/** 成功提示 */
	public static void showToastSueess(String msg) {
		showColorToast(msg, R.color.success_color, R.color.success_textColor);
	}

	/** 警告提示 */
	public static void showToastWaring(String msg) {
		showColorToast(msg, R.color.warning_color, R.color.warning_textColor);
	}

	private static void showColorToast(String msg, int bgColor, int textColor) {
		Context context = AppCurr.getInstance();
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setTextColor(context.getResources().getColor(textColor));
		tv.setBackgroundColor(context.getResources().getColor(bgColor));
		// Puts 10dp of padding above and below the text and 20dp at each side.
		int pad = UtilMetrics.dip2px(10);
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		// The custom TextView replaces the toast's default look, so the colours come only from the
		// two resources.
		toast.setView(tv);
		toast.show();
	}

	/** 状态栏高度，像素 */
	public static int getBarHeight() {
		Context context = AppCurr.getInstance();
		// Looks up the platform's status_bar_height dimension by name; returns 0 when the platform
		// has none.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
