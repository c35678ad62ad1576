/*
 * Converts dp and sp to pixels and reads the screen size, using the app context when no context is
 * given.
 */
package com.belvonix.xhb.lib.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.belvonix.xhb.lib.app.AppCurr;

/**
 * 尺寸换算
 */
public class UtilMetrics {

	public static int dip2px(float dp) {
		return dip2px(AppCurr.getInstance(), dp);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes, for
		// example 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		// Uses scaledDensity, which includes the user's font size setting.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** 屏幕宽(x)高(y)，像素 */
	public static Point getScreenMetric() {
		DisplayMetrics dm = AppCurr.getInstance().getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
