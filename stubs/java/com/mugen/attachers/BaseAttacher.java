// Stand-in for com.mugen.attachers.BaseAttacher of the Mugen load-more library (served by no
// registry). It is the list's scroll listener: when the last visible row comes within the load-more
// offset of the end, and the callbacks are neither loading nor done, it calls onLoadMore once for
// that item count (again only after the list has grown or shrunk).
package com.mugen.attachers;

import android.widget.AbsListView;

import com.mugen.MugenCallbacks;

public class BaseAttacher implements AbsListView.OnScrollListener {
    private final AbsListView listView;
    private final MugenCallbacks callbacks;
    private int loadMoreOffset;
    private int requestedAtCount = -1;

    public BaseAttacher(AbsListView listView, MugenCallbacks callbacks) {
        this.listView = listView;
        this.callbacks = callbacks;
    }

    public BaseAttacher start() {
        listView.setOnScrollListener(this);
        return this;
    }

    public BaseAttacher setLoadMoreOffset(int loadMoreOffset) {
        this.loadMoreOffset = Math.max(0, loadMoreOffset);
        return this;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0 || totalItemCount == requestedAtCount) {
            return;
        }
        if (firstVisibleItem + visibleItemCount + loadMoreOffset >= totalItemCount
                && !callbacks.isLoading() && !callbacks.hasLoadedAllItems()) {
            requestedAtCount = totalItemCount;
            callbacks.onLoadMore();
        }
    }
}
