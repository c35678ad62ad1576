/*
 * Shows the names of a list of ItemData on a wheel and maps the choice back to an item. The names
 * array is built in list order, so a wheel index is also a list index: the constructor uses this
 * to find the starting position, and onConfirm uses it to return the matching item.
 */
package com.touchon.widget;

import android.content.Context;
import android.view.View;

import com.fenrarex.diabetes.R;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * One wheel over the names of a list of ItemData, opening on the item named currentName. Confirm
 * hands the listener the chosen ItemData.
 */
public class ItemDialog extends WheelPop {

    private List<ItemData> items;
    private PopComplteListener listener;
    private WheelView wheel;

    public ItemDialog(Context context, String currentName, List<ItemData> items, PopComplteListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
        String[] names = new String[items.size()];
        int current = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).name;
            // For duplicate names the first match wins; null names are skipped instead of
            // compared.
            if (current == -1 && names[i] != null && names[i].equals(currentName)) {
                current = i;
            }
        }
        View v = inflate(R.layout.singlechoice_layout);
        wheel = wheel(v, R.id.wheel, new ArrayWheelAdapter<>(context, names), current);
    }

    @Override
    void onConfirm() {
        // An empty list has no item to return, and get would throw.
        if (listener != null && !items.isEmpty()) {
            listener.getValue(items.get(wheel.getCurrentItem()));
        }
    }
}
