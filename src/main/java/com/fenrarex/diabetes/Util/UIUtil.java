/*
 * Converts dp to pixels, reads the window width, and places compound drawables on TextViews.
 */
package com.fenrarex.diabetes.Util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Size conversions and compound-drawable helpers for TextViews (zan hearts, tab icons, the
 * certification badge after a user name).
 */
public class UIUtil {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel for positive sizes, for example 3dp at density 1.5 gives
        // 5px.
        return (int) (dp * scale + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics, so the width is in pixels.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static void clearDrawable(TextView tv) {
        tv.setCompoundDrawables(null, null, null, null);
    }

    public static void setDrawableLeft(TextView tv, int resId) {
        // The zeros leave the other three sides empty, and the drawable keeps its intrinsic size.
        tv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public static void setDrawableRight(TextView tv, int resId) {
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Badge after a name: the icon is scaled to the text height (keeping its aspect ratio) and set
     * 4dp from the text.
     */
    public static void setDrawableRight2(TextView tv, int resId) {
        Drawable d = tv.getResources().getDrawable(resId);
        int h = (int) tv.getTextSize();
        // Multiplying before dividing keeps precision: a 30x20 icon with 42px text gives 30*42/20
        // = 63px wide. A zero intrinsic height falls back to a square.
        int w = d.getIntrinsicHeight() > 0 ? d.getIntrinsicWidth() * h / d.getIntrinsicHeight() : h;
        // setCompoundDrawables draws with whatever bounds are already set, so the bounds must be
        // set first.
        d.setBounds(0, 0, w, h);
        tv.setCompoundDrawablePadding(dip2px(tv.getContext(), 4));
        tv.setCompoundDrawables(null, null, d, null);
    }
}
