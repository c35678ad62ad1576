/*
 * A base list adapter that keeps the caller's list by reference and serves the count, items and
 * ids from it. Subclasses only write getView, using mInflater and _context. addItmes changes that
 * same list, so the caller must call notifyDataSetChanged afterwards for the list view to redraw.
 */
package com.belvonix.xhb.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类实现 getView
 */
public abstract class AdapterObjHolder<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context _context;
	/** 当前数据，即传入的列表本身 */
	protected List<T> _dataEntries;

	public AdapterObjHolder(Context context, List<T> list) {
		_context = context;
		// The list is kept, not copied, so changes made by the caller or through getDataCurrent
		// show up in the next getCount.
		_dataEntries = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return _dataEntries == null ? 0 : _dataEntries.size();
	}

	@Override
	public T getItem(int position) {
		return _dataEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so a row's id changes when rows are added before it.
		return position;
	}

	/**
	 * Appends without notifying; the caller calls notifyDataSetChanged.
	 */
	public void addItmes(List<T> items) {
		if (items != null) _dataEntries.addAll(items);
	}

	public List<T> getDataCurrent() {
		return _dataEntries;
	}
}
