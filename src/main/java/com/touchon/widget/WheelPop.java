/*
 * Base for the wheel pickers. A subclass calls inflate once with its layout, which wires the close
 * and confirm buttons and sizes the popup, and then calls wheel for each WheelView in that layout.
 * A click on either button dismisses the popup, but only confirm first calls the subclass's
 * onConfirm, so the wheels are read before the popup closes.
 */
package com.touchon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.util.UtilMetrics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Shared body of the wheel pickers: a bar with close and confirm over one or more wheels, the
 * width of the screen and 240dp tall. Confirm hands the wheels' values on, then both close.
 */
abstract class WheelPop extends BasePop implements View.OnClickListener {

    WheelPop(Context context) {
        super(context);
    }

    /**
     * The layout must contain views with the ids close and confirm, or findViewById gives null and
     * wiring the click fails.
     */
    View inflate(int layoutId) {
        View v = LayoutInflater.from(context).inflate(layoutId, null);
        v.findViewById(R.id.close).setOnClickListener(this);
        v.findViewById(R.id.confirm).setOnClickListener(this);
        measuredW = UtilMetrics.getScreenMetric().x;
        measuredH = UtilMetrics.dip2px(context, 240f);
        setContentView(v);
        setWidth(measuredW);
        setHeight(measuredH);
        setOutsideTouchable(true);
        setFocusable(true);
        return v;
    }

    WheelView wheel(View v, int id, WheelViewAdapter adapter, int current) {
        WheelView wheel = (WheelView) v.findViewById(id);
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(current);
        return wheel;
    }

    /** The whole number at the start of text ("170", "5.6"), or fallback. */
    static int leadingInt(String text, int fallback) {
        if (text != null) {
            // Takes at most nine digits after optional leading spaces, so the value always fits an
            // int. For example "5.6" gives 5, "1234567890" gives 123456789, and "-3" or "abc" give
            // the fallback.
            Matcher m = Pattern.compile("^\\s*(\\d{1,9})").matcher(text);
            if (m.find()) {
                return Integer.parseInt(m.group(1));
            }
        }
        return fallback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            onConfirm();
        }
        dismiss();
    }

    abstract void onConfirm();
}
