/*
 * Wraps the caller's adapter in WrapAdapter, which maps each grid position to a header, item,
 * padding or footer cell using the current column count. FullWidthLayout holds the header and
 * footer views, and FillerView fills the remaining cells of their rows. The column count is read
 * again on every data change and after each measure, so AUTO_FIT grids rebuild their cells once
 * the real count is known. Click positions go back through the same mapping before they reach the
 * caller's listener.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header views above the cells and footer views below them. Each
 * header or footer takes a whole row: the view sits in the row's first cell, stretched over the
 * grid's width, and the other cells of the row are empty. The last row of cells is padded with
 * empty cells so footers start on a row of their own. Item clicks report adapter positions (header
 * cells not counted) and ignore header, footer and padding cells.
 * <p>
 * Add headers and footers before setAdapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    /**
     * These lists hold the FullWidthLayout wrappers, not the caller's views; index i is header or
     * footer row i.
     */
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private WrapAdapter wrapAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headers.add(new FullWidthLayout(getContext(), view));
        // Adding a view after setAdapter refreshes the grid so the new row gets its cells.
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(new FullWidthLayout(getContext(), view));
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The previous wrapper stops listening to its adapter, so it no longer relays that
        // adapter's changes.
        if (wrapAdapter != null) wrapAdapter.release();
        // A null adapter leaves the grid with no adapter at all, so headers and footers are not
        // shown.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /**
     * The listener hears the position in the adapter given to setAdapter.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header, footer and padding cells map to -1 and are dropped; id comes from the
                // wrapper, whose getItemId takes item ids from the caller's adapter.
                int itemPosition = wrapAdapter == null ? -1 : wrapAdapter.toItemPosition(position);
                if (itemPosition >= 0) {
                    listener.onItemClick(parent, view, itemPosition, id);
                }
            }
        });
    }

    /**
     * Never below 1, so the cell arithmetic in WrapAdapter never divides by zero.
     */
    private int columns() {
        int n = getNumColumns();
        // AUTO_FIT is only resolved after the first measure.
        return n > 0 ? n : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Once measuring has fixed the real column count, the cells are rebuilt with it and
        // measured again; for example, AUTO_FIT settling on 3 columns turns each 1-cell header row
        // into 3 cells.
        if (wrapAdapter != null && wrapAdapter.columns != columns()) {
            wrapAdapter.notifyDataSetChanged();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Holds a header or footer and measures it at the grid's inner width instead of a column's.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context, View content) {
            super(context);
            // The content keeps its own height but is always as wide as the wrapper.
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
                    lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            // Measuring at the grid's inner width makes the content span all columns instead of
            // one; the width is clamped at 0 before the grid has a size.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }

    /**
     * An empty cell as tall as the cell left of it in the same row, so the row keeps that height
     * (GridView starts the next row under the row's last cell).
     */
    private static class FillerView extends View {
        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                // A filler is never in column 0, so the child before it is in the same row; at
                // index 0 the height stays 0.
                int index = parent.indexOfChild(this);
                if (index > 0) height = parent.getChildAt(index - 1).getMeasuredHeight();
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Lays out header rows, the cells padded to whole rows, then footer rows.
     */
    private class WrapAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        /**
         * The column count the cell mapping currently uses; it is refreshed on every change
         * notice.
         */
        int columns = columns();
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Changes in the caller's adapter are relayed, which also re-reads the column
                // count.
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        WrapAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Stays registered for the wrapper's lifetime; setAdapter calls release when it
            // replaces the wrapper.
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public void notifyDataSetChanged() {
            // Columns are re-read before the observers rebuild, so counts and positions use the
            // current value.
            columns = columns();
            super.notifyDataSetChanged();
        }

        private int headerCells() {
            // Each header takes a whole row of cells.
            return headers.size() * columns;
        }

        private int itemCells() {
            int count = adapter.getCount();
            // Rounds up to whole rows: 7 items in 3 columns take 9 cells, 2 of them padding, and 0
            // items take none.
            return (count + columns - 1) / columns * columns;
        }

        /**
         * The adapter position of a grid position, or -1 for header, footer and padding cells.
         */
        int toItemPosition(int position) {
            // Example with 2 headers and 3 columns: positions 0 to 5 are header rows and 6 is item
            // 0; with 7 items, positions 13 and 14 are padding and give -1.
            int p = position - headerCells();
            return p >= 0 && p < adapter.getCount() ? p : -1;
        }

        @Override
        public int getCount() {
            // Example: 2 headers, 7 items and 1 footer in 3 columns give 6 + 9 + 3 = 18 cells.
            return headerCells() + itemCells() + footers.size() * columns;
        }

        @Override
        public Object getItem(int position) {
            int p = toItemPosition(position);
            return p < 0 ? null : adapter.getItem(p);
        }

        @Override
        public long getItemId(int position) {
            int p = toItemPosition(position);
            return p < 0 ? -1 : adapter.getItemId(p);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False, because header, footer and padding cells are not clickable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = toItemPosition(position);
            return p >= 0 && adapter.isEnabled(p);
        }

        @Override
        public int getViewTypeCount() {
            // Only the caller's view types are counted; non-item cells use IGNORE_ITEM_VIEW_TYPE
            // and need no slot.
            return adapter.getViewTypeCount();
        }

        /**
         * Header, footer and padding cells are never recycled.
         */
        @Override
        public int getItemViewType(int position) {
            int p = toItemPosition(position);
            return p < 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(p);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Item cells go straight to the caller's adapter with the recycled view it gave out.
            int p = toItemPosition(position);
            if (p >= 0) {
                return adapter.getView(p, convertView, parent);
            }
            int headerCells = headerCells();
            if (position < headerCells) {
                // A header fills column 0 of its row and the rest of the row is fillers; the same
                // header instance is returned each time.
                return position % columns == 0 ? headers.get(position / columns) : new FillerView(getContext());
            }
            // footerPosition counts from the first footer cell; a negative value means an
            // item-padding cell.
            int footerPosition = position - headerCells - itemCells();
            if (footerPosition >= 0 && footerPosition % columns == 0) {
                return footers.get(footerPosition / columns);
            }
            // Reached for item padding and for the cells after column 0 of each footer row.
            return new FillerView(getContext());
        }
    }
}
