/*
 * Converts dp values to pixels using the display metrics of the given resources.
 */
package com.fenrarex.diabetes.ui;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
    /*
    * unit  px conversion
    * */
    public static int dpToPx(Resources res, int dp) {
        // The cast truncates, so 3 dp at density 1.5 gives 4.5, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, res.getDisplayMetrics());
    }
}
