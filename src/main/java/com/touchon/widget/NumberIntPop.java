/*
 * Offers one wheel of integers from start to end and reports the chosen value. Index 0 stands for
 * start, so the value is start plus the index both when opening and when confirming.
 */
package com.touchon.widget;

import android.content.Context;
import android.view.View;

import com.fenrarex.diabetes.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * One wheel of whole numbers from start to end (1 to 300 by default), opening on the number the
 * current text starts with. Confirm hands the listener an Integer.
 */
public class NumberIntPop extends WheelPop {

    /**
     * Kept so onConfirm can turn the index back into a value.
     */
    private int start;
    private PopComplteListener listener;
    private WheelView number;

    public NumberIntPop(Context context, String current, PopComplteListener listener) {
        this(context, current, 1, 300, listener);
    }

    public NumberIntPop(Context context, String current, int start, int end, PopComplteListener listener) {
        super(context);
        this.start = start;
        this.listener = listener;
        // Clamped into the range from start to end: 500 with a range of 1 to 300 gives 300, at
        // index 299.
        int value = Math.max(start, Math.min(leadingInt(current, start), end));
        View v = inflate(R.layout.number_int_layout);
        number = wheel(v, R.id.number, new NumericWheelAdapter(context, start, end), value - start);
    }

    @Override
    void onConfirm() {
        if (listener != null) {
            // Boxed because PopComplteListener takes an Object.
            listener.getValue(Integer.valueOf(start + number.getCurrentItem()));
        }
    }
}
