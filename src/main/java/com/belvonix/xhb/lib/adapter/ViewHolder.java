/*
 * Caches a row's child views by id in a SparseArray stored in the row view's tag, so each
 * findViewById runs once per row and recycled rows reuse the result.
 */
package com.belvonix.xhb.lib.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的子 View 缓存，存放在行 View 的 tag 中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The tag must be unset or this SparseArray; a row that uses its tag for anything else
		// fails this cast.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
