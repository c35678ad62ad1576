/*
 * Declares what StickyRecyclerHeadersDecoration asks of a list adapter: a section id for every
 * row, and a way to build and bind a header view for a row.
 */
package com.fenrarex.diabetes.ui.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into sections, each shown under a header by
 * StickyRecyclerHeadersDecoration. Rows with the same header id next to each other share one
 * header. onCreateHeaderViewHolder is always called right after getHeaderId of the row the header
 * is for.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
