/*
 * Sees every touch before SwipeRefreshLayout does. It records where the finger went down, and on a
 * move or release that has gone up past the touch slop it asks canLoad and fires the listener.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that also loads more: a push up on a list that is already at its end calls
 * the OnLoadListener, once, until setLoading(false). With no listener (no next page) nothing
 * happens.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private float downY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // downY minus the current y is how far the finger went up: with a slop of 24 px,
                // down at 800 and now at 770 gives 30, enough to count.
                if (downY - event.getY() > touchSlop && canLoad()) {
                    // Set before the call, so later move events of the same gesture fail canLoad.
                    loading = true;
                    onLoadListener.onLoad();
                }
                break;
        }
        // The event is always passed on, so pull-to-refresh and list scrolling keep working.
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        if (onLoadListener == null || loading || isRefreshing()) return false;
        // Child 0 is the refresh spinner SwipeRefreshLayout adds itself; the list comes next.
        View list = getChildCount() > 1 ? getChildAt(1) : null;
        // canScrollVertically(1) is false once the list can scroll no further down, that is, at
        // its end.
        return list != null && !list.canScrollVertically(1);
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
