/*
 * Splits a decimal string into a whole part and one tenths digit for two wheels, then joins the
 * wheel choices back into text. Both wheels start at 0, so each index equals the digit it shows.
 */
package com.touchon.widget;

import android.content.Context;
import android.view.View;

import com.fenrarex.diabetes.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * A whole-number wheel (0 to 40) and a tenths wheel, opening on the current value ("5.6"). Confirm
 * hands the listener the value as text with one decimal, such as "5.6".
 */
public class NumberFloatPop extends WheelPop {

    private static final int MAX = 40;

    private NumberDialogListener listener;
    private WheelView number, decimals;

    public NumberFloatPop(Context context, String current, NumberDialogListener listener) {
        super(context);
        this.listener = listener;
        int whole = 0, tenth = 0;
        // Only a leading number counts: "5.67" gives 5 and 6 with the extra digit ignored, "12"
        // gives 12 and 0, and "abc" keeps 0 and 0.
        Matcher m = Pattern.compile("^\\s*(\\d{1,9})(?:\\.(\\d))?").matcher(current == null ? "" : current);
        if (m.find()) {
            // Capped at MAX, so 75.3 opens on 40 and 3; allowing at most nine digits keeps
            // parseInt within int range.
            whole = Math.min(Integer.parseInt(m.group(1)), MAX);
            tenth = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        }
        View v = inflate(R.layout.number_layout);
        number = wheel(v, R.id.number, new NumericWheelAdapter(context, 0, MAX), whole);
        decimals = wheel(v, R.id.decimals, new NumericWheelAdapter(context, 0, 9, ".%d"), tenth);
    }

    @Override
    void onConfirm() {
        if (listener != null) {
            // Joins the two indexes, so 5 and 6 give "5.6".
            listener.getValue(number.getCurrentItem() + "." + decimals.getCurrentItem());
        }
    }

    public interface NumberDialogListener {
        void getValue(String value);
    }
}
