/*
 * getItemOffsets reserves a header's height above each row that starts a section. onDrawOver
 * paints headers into those gaps, plus one pinned header for the top row, and records each rect it
 * draws. Header views come from getHeaderView, which caches one holder per header id and lays it
 * out at the list's width. The touch listener reads those rects through findHeaderPositionUnder,
 * so taps match only what the latest draw produced.
 */
package com.fenrarex.diabetes.ui.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Section headers for a vertical list. Space is left above the first row of each section and
 * its header is drawn there; the header of the section at the top stays pinned to the top of the
 * list until the next section's header pushes it up. Header views are built once per header id
 * and kept until invalidateHeaders.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * Built holders keyed by header id. Each holder is bound once, for the first row that asked
     * for its id, and reused for every later row with that id.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<RecyclerView.ViewHolder>();
    /**
     * Where each header was last drawn, by the position of the row it was drawn for.
     */
    private final SparseArray<Rect> headerRects = new SparseArray<Rect>();
    /**
     * Optional; without it, onDrawOver takes the list's first child as the top row.
     */
    private LinearLayoutManager layoutManager;

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The list's layout manager, used to find the top row.
     */
    public void setLinearLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * The on-screen rect (in list coordinates) of the header last drawn for a row, or null.
     */
    public Rect getRect(int position) {
        return headerRects.get(position);
    }

    /**
     * Drops the built headers, so they are built and bound again on the next draw.
     */
    public void invalidateHeaders() {
        // Holders are dropped rather than rebound, so changed header content shows only after this
        // is called.
        headers.clear();
        headerRects.clear();
    }

    /**
     * The position of the row whose header was last drawn under (x, y), or -1.
     */
    int findHeaderPositionUnder(int x, int y) {
        for (int i = 0; i < headerRects.size(); i++) {
            // Rects are in the list's coordinates, the same as touch x and y on the RecyclerView.
            if (headerRects.valueAt(i).contains(x, y)) {
                return headerRects.keyAt(i);
            }
        }
        return -1;
    }

    long getHeaderId(int position) {
        return adapter.getHeaderId(position);
    }

    /**
     * The header view for a row, built and bound on first use and measured at the list's width.
     */
    @SuppressWarnings("unchecked")
    View getHeaderView(RecyclerView parent, int position) {
        // getHeaderId right before onCreateHeaderViewHolder, for adapters that pick the header
        // layout from their last getHeaderId call.
        long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(headerId);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            // Bound only here, with the position that first needed this id.
            adapter.onBindHeaderViewHolder(holder, position);
            headers.put(headerId, holder);
        }
        View header = holder.itemView;
        // Width inside the list's horizontal padding, never negative.
        int width = Math.max(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), 0);
        // The list may have been measured at another width (or none) when the header was built.
        if (header.isLayoutRequested() || header.getWidth() != width) {
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                header.setLayoutParams(lp);
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            // An unconstrained height lets the header take its natural height, subject to its
            // layout params.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, lp.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, 0, lp.height));
            // Laid out at 0,0; onDrawOver moves it into place with a canvas translation instead.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    /**
     * True for the first row of a section.
     */
    boolean hasNewHeader(int position) {
        // Also false for NO_POSITION (-1) and for positions past the end.
        if (position < 0 || position >= adapter.getItemCount()) return false;
        // Row 0 always starts a section; after that, a section starts wherever the id differs from
        // the row above.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasNewHeader(position)) {
            // Example: a 40 px header pushes the first row of its section down by 40, leaving the
            // gap the header is drawn into.
            outRect.set(0, getHeaderView(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Rects are rebuilt on every draw, so a header that has scrolled away stops catching taps.
        headerRects.clear();
        if (parent.getChildCount() == 0 || adapter.getItemCount() == 0) return;
        View top = null;
        if (layoutManager != null) {
            // Can be null when the first visible row has no attached view, in which case the first
            // child is used.
            top = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        }
        if (top == null) top = parent.getChildAt(0);
        int topPosition = parent.getChildAdapterPosition(top);
        int left = parent.getPaddingLeft();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Rows being removed have no adapter position and get no header.
            if (position == RecyclerView.NO_POSITION) continue;
            boolean newHeader = hasNewHeader(position);
            // The top row gets a header even in the middle of a section; that header is the pinned
            // one.
            boolean sticky = position == topPosition;
            if (!sticky && !newHeader) continue;
            View header = getHeaderView(parent, position);
            int height = header.getHeight();
            // Translation is added so headers follow their rows during item animations.
            int childTop = (int) (child.getTop() + child.getTranslationY());
            int headerTop = childTop - height;
            if (sticky) {
                // Pinned at the top, lower only while the row's own header space is lower, and
                // pushed up by the next section's header.
                headerTop = newHeader ? Math.max(parent.getPaddingTop(), headerTop) : parent.getPaddingTop();
                // Example: with a 40 px header and a top row at -30 that starts its section, -70
                // is raised to the padding, 0. If the next section's row is at 50 with a 40 px
                // header, 10 - 40 = -30, so the pinned header is pushed up to -30.
                headerTop = Math.min(headerTop, nextHeaderTop(parent, i, header) - height);
            }
            Rect rect = new Rect(left, headerTop, left + header.getWidth(), headerTop + height);
            headerRects.put(position, rect);
            canvas.save();
            // Clipped to the list's padded area, so a header pushed above the top padding is cut
            // off rather than drawn over the padding.
            canvas.clipRect(left, parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(),
                    parent.getHeight() - parent.getPaddingBottom());
            canvas.translate(rect.left, rect.top);
            header.draw(canvas);
            // restore undoes the clip and translation before the next header is drawn.
            canvas.restore();
        }
    }

    /**
     * The top of the next different header below child i, which pushes the pinned one up.
     */
    private int nextHeaderTop(RecyclerView parent, int index, View pinned) {
        for (int i = index + 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (hasNewHeader(position)) {
                View next = getHeaderView(parent, position);
                // A later section with the same header id shares the cached view, so it is skipped
                // rather than pushing the pinned header away.
                if (next == pinned) continue;
                return (int) (child.getTop() + child.getTranslationY()) - next.getHeight();
            }
        }
        // With no later section on screen, MAX_VALUE minus the height stays above any real top, so
        // the min in onDrawOver leaves the pinned header where it is.
        return Integer.MAX_VALUE;
    }
}
