/*
 * Bridges the support SwipeRefreshLayout to this package's own one-method OnRefreshListener, so
 * callers implement that interface instead of the support library's.
 */
package com.fenrarex.diabetes.ui.pullrefreash;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down refresh around one list (the post lists and comment lists): pulling the list down
 * past the top shows the spinner and calls OnRefreshListener.onRefresh; the caller stops the
 * spinner with setRefreshing(false).
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Null clears the listener rather than wrapping it; any other listener gets each refresh
        // forwarded to it.
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
