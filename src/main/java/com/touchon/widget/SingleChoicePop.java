/*
 * Shows one wheel over the given strings, built through WheelPop's inflate and wheel helpers, and
 * on confirm passes the string at the wheel's current position to the listener.
 */
package com.touchon.widget;

import android.content.Context;
import android.view.View;

import com.fenrarex.diabetes.R;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * One wheel over a list of texts, opening on the one equal to current. Confirm hands the listener
 * the chosen String.
 */
public class SingleChoicePop extends WheelPop {

    private List<String> items;
    private PopComplteListener listener;
    private WheelView wheel;

    public SingleChoicePop(Context context, String current, List<String> items, PopComplteListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
        View v = inflate(R.layout.singlechoice_layout);
        wheel = wheel(v, R.id.wheel, new ArrayWheelAdapter<>(context, items.toArray(new String[0])),
                items.indexOf(current));
    }

    @Override
    void onConfirm() {
        // An empty list would make items.get throw, so confirm then reports nothing, and a null
        // listener is allowed; the popup still closes either way.
        if (listener != null && !items.isEmpty()) {
            listener.getValue(items.get(wheel.getCurrentItem()));
        }
    }
}
