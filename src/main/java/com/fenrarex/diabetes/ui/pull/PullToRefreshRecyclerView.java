/*
 * Every scroll of the list runs checkLoadMore, which asks the PagingableListener for a page once
 * the last visible row is near the end of the adapter. Two flags decide whether to ask. The
 * loading flag is raised just before each request, and only onFinishLoading or
 * setRefreshing(false) clears it. The hasMoreItems flag is written only by onFinishLoading.
 * ensureList wires the list and its scroll listener exactly once, from whichever comes first: the
 * one-argument constructor, onFinishInflate, or getRecyclerView.
 */
package com.fenrarex.diabetes.ui.pull;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.fenrarex.diabetes.R;

/**
 * A RecyclerView (id recyclerview) under a SwipeRefreshLayout: pulling down refreshes, and
 * scrolling near the end asks the PagingableListener for more items. Load-more asks once, then waits for onFinishLoading (or
 * setRefreshing(false), which a failed request ends with) before it asks again, and only while
 * the last onFinishLoading said there is more.
 * <p>
 * The list is a RecyclerView child with id recyclerview given in the layout, or, when the layout
 * gives none, one inflated from pull_to_refresh_recyclerview.
 */
public class PullToRefreshRecyclerView extends SwipeRefreshLayout {
    /**
     * Load more when the last visible row is this close to the end.
     */
    private static final int LOAD_MORE_OFFSET = 2;

    /**
     * Found or inflated by ensureList and null until then, which is why setLoadingMore checks it
     * before invalidating.
     */
    private RecyclerView recyclerView;
    private PagingableListener pagingableListener;
    /**
     * True from the moment onLoadMoreItems is called until onFinishLoading or
     * setRefreshing(false); while it is true, checkLoadMore returns at once.
     */
    private boolean loading;
    /**
     * Starts false, so no page is requested until the caller has called onFinishLoading(true, ...)
     * at least once.
     */
    private boolean hasMoreItems;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
        // Inflation from XML never takes this constructor, so a view built in code sets up its
        // list here, because onFinishInflate will not run for it.
        ensureList();
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureList();
    }

    private void ensureList() {
        // A second call, such as getRecyclerView after inflation, keeps the existing list and its
        // single scroll listener.
        if (recyclerView != null) return;
        // A RecyclerView with this id from the layout is used as it is; in any other case the
        // default layout is inflated as a child of this view.
        if (!(findViewById(R.id.recyclerview) instanceof RecyclerView)) {
            LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_recyclerview, this, true);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Every scroll step, in either direction, checks again whether to load more.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        ensureList();
        return recyclerView;
    }

    /**
     * Turns pull-to-refresh on or off; load-more is not affected.
     */
    public void setSwipeEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setPagingableListener(PagingableListener pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Ending a refresh also clears the loading flag, so a later scroll can request a page
        // again.
        if (!refreshing) {
            setLoadingMore(false);
        }
    }

    /**
     * Ends a load.
     *
     * @param hasMoreItems     whether scrolling to the end should load another page
     * @param needSetSelection scroll on by one row, so the first newly loaded row shows
     */
    public void onFinishLoading(boolean hasMoreItems, boolean needSetSelection) {
        setLoadingMore(false);
        this.hasMoreItems = hasMoreItems;
        // Example: rows up to 19 of 30 are visible after a load, so last is 19 and 20 < 30, and
        // the list scrolls until row 20 shows.
        if (needSetSelection) {
            int last = lastVisiblePosition();
            if (last >= 0 && recyclerView.getAdapter() != null
                    && last + 1 < recyclerView.getAdapter().getItemCount()) {
                recyclerView.smoothScrollToPosition(last + 1);
            }
        }
    }

    private void checkLoadMore() {
        // Skipped while a page load or a pull-to-refresh is running, when the last load reported
        // no more items, or when no listener is set.
        if (loading || !hasMoreItems || pagingableListener == null || isRefreshing()) return;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        int last = lastVisiblePosition();
        // With 20 rows the threshold is 20 - 1 - 2 = 17, so showing row 17, 18 or 19 triggers a
        // load; an empty adapter never does.
        if (count > 0 && last >= count - 1 - LOAD_MORE_OFFSET) {
            // The flag is raised before the listener runs, so a listener that calls
            // onFinishLoading synchronously still leaves it cleared afterwards.
            setLoadingMore(true);
            pagingableListener.onLoadMoreItems();
        }
    }

    /**
     * A DemoLoadMoreView on the list shows its text while this is true.
     */
    boolean isLoadingMore() {
        return loading;
    }

    private void setLoadingMore(boolean loading) {
        // Invalidates only when the value really changes.
        if (this.loading != loading) {
            this.loading = loading;
            // recyclerView is null until the layout's children are in.
            if (recyclerView != null) recyclerView.invalidate();
        }
    }

    private int lastVisiblePosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            // Each span reports its own last row, and the largest one is nearest the end; passing
            // null lets the manager allocate the array.
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        // Any other layout manager, or none, gives -1, which stays under the threshold for lists
        // of three or more rows.
        return -1;
    }

    public interface PagingableListener {
        void onLoadMoreItems();
    }
}
