/*
 * Attaches to the RecyclerView as an item touch listener and feeds every event to a
 * GestureDetector. A single tap whose point lies inside a rect from the decoration's last draw
 * becomes an OnHeaderClickListener call. That call carries the header view, the row position and
 * the header id.
 */
package com.fenrarex.diabetes.ui.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a header drawn by a StickyRecyclerHeadersDecoration into
 * OnHeaderClickListener.onHeaderClick; the row under a tapped header gets no click. Other
 * touches, and drags that start on a header, go to the list as usual.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final StickyRecyclerHeadersDecoration decoration;
    private final GestureDetector tapDetector;
    private OnHeaderClickListener onHeaderClickListener;

    public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decoration) {
        this.recyclerView = recyclerView;
        this.decoration = decoration;
        // onSingleTapUp fires only on the release of a short press that did not move beyond the
        // tap region, so scrolls and long presses on a header are not reported.
        tapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = decoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
                // A tap outside every header returns false, so the gesture stays with the list.
                if (position == -1) return false;
                View header = decoration.getHeaderView(recyclerView, position);
                long headerId = decoration.getHeaderId(position);
                onHeaderClickListener.onHeaderClick(header, position, headerId, e);
                return true;
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.onHeaderClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // With no listener set, header taps are not taken at all and reach the rows underneath.
        if (onHeaderClickListener == null) return false;
        // Taking the gesture on a header tap cancels the row under the header, so it gets no
        // click; a drag that starts on a header still scrolls the list.
        return tapDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        tapDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, long headerId, MotionEvent e);
    }
}
