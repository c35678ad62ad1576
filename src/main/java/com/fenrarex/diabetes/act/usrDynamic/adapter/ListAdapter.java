/*
 * BaseAdapter that splits getView into three subclass steps. onCreateItemView and
 * onCreateViewHolder run once for each new row view, the holder is kept in that view's tag, and
 * onBindView fills the holder for each position. Items live in the adapter's own list and are
 * replaced through swapData.
 */
package com.fenrarex.diabetes.act.usrDynamic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for grids and lists: a subclass creates the item view and its holder once, then
 * binds each item. The items are held in an ArrayList of the adapter's own.
 */
public abstract class ListAdapter<T, VH extends ViewHolder> extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final ArrayList<T> mItems = new ArrayList<T>();

    public ListAdapter(LayoutInflater inflater) {
        this.mInflater = inflater;
    }

    protected abstract View onCreateItemView(int position, ViewGroup parent, LayoutInflater inflater);

    protected abstract VH onCreateViewHolder(int position, View convertView);

    protected abstract void onBindView(int position, VH holder, T item);

    /**
     * Replaces the items with a copy of the given list (null clears it).
     */
    public void swapData(List<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; a change made to it shows only after
     * notifyDataSetChanged.
     */
    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids move with the rows when the list changes.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = onCreateItemView(position, parent, mInflater);
            holder = onCreateViewHolder(position, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, so the create steps are skipped.
            holder = (VH) convertView.getTag();
        }
        // The holder is given its current position on every bind, because a recycled holder last
        // served another row.
        holder.setPosition(position);
        onBindView(position, holder, getItem(position));
        return convertView;
    }
}
