/*
 * RecyclerView adapter that keeps its items in its own list and hands the stored inflater to the
 * subclass's holder factory. Each method that changes the list sends the matching notify call.
 */
package com.fenrarex.diabetes.adatper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of its own: a subclass creates its holders with the inflater
 * and binds each item. swapData replaces the list, append and appendTop add to it.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final LayoutInflater mInflater;
    private final List<T> mItems = new ArrayList<T>();

    public RecyclerAdapter(LayoutInflater inflater) {
        this.mInflater = inflater;
    }

    protected abstract VH onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);

    protected abstract void onBindViewHolder(VH holder, int position, T item);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Final, so every holder is created through the three-argument form with the stored
        // inflater.
        return onCreateViewHolder(parent, viewType, mInflater);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public void swapData(List<T> items) {
        mItems.clear();
        // Null clears the list; in both cases the whole list is redrawn.
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void append(List<T> items) {
        // Null or empty input changes nothing and notifies nothing.
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mItems.size();
        mItems.addAll(items);
        // Example: with 5 items, appending 3 notifies an insert at positions 5 to 7.
        notifyItemRangeInserted(start, items.size());
    }

    public void appendTop(T item) {
        mItems.add(0, item);
        // Every existing item moves down one position.
        notifyItemInserted(0);
    }
}
