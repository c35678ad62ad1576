/*
 * Formats integers for display.
 */
package com.fenrarex.diabetes.Util;

import java.text.DecimalFormat;

/**
 * Number formatting for the counters on the together screens.
 */
public class NumberUtils {

    /**
     * Groups thousands with commas, e.g. 12345 gives "12,345".
     */
    public static String formatNumberByComma(int number) {
        // The grouping mark comes from the default locale, and 0 prints as "0".
        return new DecimalFormat("#,##0").format(number);
    }
}
