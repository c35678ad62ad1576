/*
 * Mirrors a ListAdapter into child views. setAdapter moves the DataSetObserver to the new adapter
 * and fills the rows, and each later change or invalidation fills them again. fillRows trims
 * surplus children and hands each remaining child to getView to reuse. It swaps in the returned
 * view only when it differs, then rebinds the row's click.
 */
package com.fenrarex.diabetes.ui.linearlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.fenrarex.diabetes.R;

/**
 * A vertical list that does not scroll: every row of its ListAdapter is added as a child, so it
 * can sit inside a scrolling list row. It follows the adapter's notifyDataSetChanged, reusing the
 * rows it already has as convert views. Rows are separated by a line of setDividerThickness px.
 */
public class LinearListView extends LinearLayout {
    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;

    /**
     * Registered with at most one adapter at a time; both callbacks rebuild every row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * A line of the given height between two rows; 0 removes it.
     */
    public void setDividerThickness(int thickness) {
        // An earlier divider drawable stays set but is no longer shown.
        if (thickness <= 0) {
            setShowDividers(SHOW_DIVIDER_NONE);
            return;
        }
        GradientDrawable line = new GradientDrawable();
        line.setColor(getResources().getColor(R.color.linear_list_divider));
        // In a vertical layout only the height counts; the line spans the row width.
        line.setSize(0, thickness);
        setDividerDrawable(line);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Without this the old adapter would keep refilling this view with its own rows.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRows();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void fillRows() {
        int count = adapter == null ? 0 : adapter.getCount();
        // Rows past the new count go; the rest are handed back to the adapter to rebind.
        if (getChildCount() > count) {
            // Trims from the end; e.g. 5 rows and a count of 3 drop rows 3 and 4, so the loop
            // below sees no extra child.
            removeViews(count, getChildCount() - count);
        }
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // The existing row is passed back so the adapter can rebind it instead of inflating a
            // new one.
            View row = adapter.getView(i, old, this);
            if (row != old) {
                // The new view takes the old one's index, so child order always matches adapter
                // positions.
                if (old != null) removeViewAt(i);
                addView(row, i);
            }
            // Runs on every fill, because a reused row still holds the listener for its old
            // position.
            bindClick(row, i);
        }
    }

    private void bindClick(View row, final int position) {
        if (!adapter.isEnabled(position)) {
            row.setOnClickListener(null);
            row.setClickable(false);
            return;
        }
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows were filled still
                // works.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(LinearListView.this, v, position,
                            adapter.getItemId(position));
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }
}
