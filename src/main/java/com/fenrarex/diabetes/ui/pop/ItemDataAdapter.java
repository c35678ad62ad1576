/*
 * Feeds area names to a wheel view and maps a wheel index back to its Area. Indexes outside the
 * list give null, both from getData and as item text.
 */
package com.fenrarex.diabetes.ui.pop;

import android.content.Context;

import com.fenrarex.diabetes.db.Area;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter over areas, showing each area's name; getData gives the area at a wheel position.
 */
public class ItemDataAdapter extends AbstractWheelTextAdapter {
    private final List<Area> items;

    /**
     * currentIndex is the caller's selected item (-1 for none); the wheel itself is moved there
     * with setCurrentItem, and it draws all items alike.
     */
    public ItemDataAdapter(Context context, List<Area> items, int currentIndex) {
        super(context);
        // The caller's list is kept, not copied, and must not be null, as getItemsCount reads its
        // size.
        this.items = items;
    }

    public Area getData(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        Area area = getData(index);
        return area == null ? null : area.name;
    }
}
