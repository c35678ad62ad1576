/*
 * Gives a wheel view the count and name of each tag; a null list counts as empty.
 */
package com.fenrarex.diabetes.ui.pop;

import android.content.Context;

import com.fenrarex.diabetes.db.Tag;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter over tags in list order, showing each tag's name.
 */
public class ItemTagAdapter extends AbstractWheelTextAdapter {
    private final List<Tag> items;

    /**
     * current is the caller's selected item; the wheel itself is moved there with
     * setCurrentItem, and it draws all items alike.
     */
    public ItemTagAdapter(Context context, List<Tag> items, int current) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Checked against getItemsCount, so a null list or an index out of range returns null
        // instead of throwing.
        return index >= 0 && index < getItemsCount() ? items.get(index).name : null;
    }
}
