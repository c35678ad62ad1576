/*
 * A base RecyclerView adapter that holds a list of items and an optional header view shown at
 * position 0. When a header is set, the count grows by one and each bound position maps to the
 * item one lower, so position 3 binds item 2. Subclasses create holders in getViewHolder, keyed by
 * getItemViewType. The list changes through updateData, append, swapData, addTop, addItems and
 * remove, and only updateData, append, swapData and remove call a notify method.
 */
package com.fenrarex.diabetes.adatper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvonix.xhb.lib.app.AppCurr;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<RecyclerViewBaseAdapter.BaseViewHolder> {
    public static final int VIEW_TYPE_HEADER = -1;

    public static abstract class BaseViewHolder
            extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void bindViewData(Object item) {
        }

        public abstract void bindViewData(int position);
    }

    /**
     * Created once, when the class loads, from AppCurr.getInstance(), and shared by every
     * subclass.
     */
    protected static LayoutInflater mInflater = (LayoutInflater) AppCurr.getInstance()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    protected Context _context;
    /**
     * Held by reference, not copied, so the caller's list and the adapter's list are the same
     * object until addTop replaces it.
     */
    protected List<T> _dataEntries;
    protected View headerView;

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public final void updateData(List<T> its) {
        this._dataEntries = its;
        notifyDataSetChanged();
    }

    /**
     * The insert position comes from getItemCount(), which already counts the header. With 3 items
     * and a header, the new items start at adapter position 4, which matches where they appear. A
     * null argument or a null held list makes this a no-op.
     */
    public void append(List<T> items) {
        if ((items == null) || (_dataEntries == null)) {
            return;
        }

        int position = getItemCount();
        _dataEntries.addAll(items);
        notifyItemRangeInserted(position, items.size());
    }

    /**
     * Clears the held list in place, so a list passed in earlier through updateData is emptied as
     * well. This needs _dataEntries to be non-null.
     */
    public void swapData(List<T> items) {
        this._dataEntries.clear();
        if (items != null) {
            this._dataEntries.addAll(items);
        }
        notifyDataSetChanged();
    }

    public final List<T> getDataCurrent() {
        return _dataEntries;
    }

    protected RecyclerViewBaseAdapter(Context con) {
        this._context = con;
    }

    public RecyclerViewBaseAdapter(Context con, List<T> its) {
        this(con);
        _dataEntries = its;
    }

    public RecyclerViewBaseAdapter(Context con, List<T> its, View headerView) {
        this(con);
        _dataEntries = its;
        this.headerView = headerView;
    }

    /**
     * Returns null for a null or empty list. Otherwise an out-of-range position throws from
     * List.get.
     */
    public final T getItem(int position) {
        return ((this._dataEntries == null) || (this._dataEntries.size() == 0)) ? null : this._dataEntries.get(position);
    }

    /**
     * Builds a new ArrayList with the new element first, then replaces the reference, so the
     * caller's list is no longer held. No notify call is made here.
     */
    public void addTop(T msgs) {
        List<T> temp = new ArrayList<>();
        temp.add(msgs);
        temp.addAll(_dataEntries);
        this._dataEntries = temp;
    }

    public void addTop(List<T> msgs) {
        List<T> temp = new ArrayList<>();
        temp.addAll(msgs);
        temp.addAll(_dataEntries);
        this._dataEntries = temp;
    }

    /**
     * Appends to the held list in place without any notify call.
     */
    public void addItems(T[] items) {
        if (items != null) {
            for (int i = 0; i < items.length; i++)
                _dataEntries.add(items[i]);
        }
    }

    public void addItems(List<T> items) {
        if (items != null) {
            _dataEntries.addAll(items);
        }
    }

    /**
     * The position-based bind always runs first, even for the header row. With a header, position
     * 0 stops there, and position 1 binds item 0.
     */
    public void onBindViewHolder(BaseViewHolder holder, int position)               //核心方法
    {
        holder.bindViewData(position);
        if(headerView == null) {
            holder.bindViewData(getItem(position));
            onBindViewHolder(holder, position, getItem(position));
        }else{
            if(position == 0) return;
            holder.bindViewData(getItem(position - 1));
            onBindViewHolder(holder, position, getItem(position - 1));
        }


    }

    /**
     * Gets the adapter position together with the already shifted data item.
     */
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, T item) {
    }//可以当作空方法

    public int getItemCount() {
        return headerView == null? _dataEntries.size(): _dataEntries.size() + 1;
    }

    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(viewType);
    }

    /**
     * Each position becomes its own view type, so getViewHolder receives the position itself, or
     * -1 for the header, and holders are not recycled across positions.
     */
    public int getItemViewType(int position) {
        return headerView == null ? position : (position == 0 ? VIEW_TYPE_HEADER : position);
    }

    public boolean isHeader(int position){
        return headerView !=null && position ==0;
    }

    public abstract BaseViewHolder getViewHolder(int viewType);

    /**
     * Removes the first element equal to item, then redraws everything.
     */
    public void remove(T item) {

        if ((_dataEntries != null) && (_dataEntries.remove(item)))
            notifyDataSetChanged();
    }
}
