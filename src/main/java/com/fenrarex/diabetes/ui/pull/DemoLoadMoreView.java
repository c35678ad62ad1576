/*
 * Two decoration callbacks share the footer height. getItemOffsets adds loadMorePadding under the
 * adapter's last item, and onDrawOver finds that item among the visible children and centres the
 * text in the gap. Inside a PullToRefreshRecyclerView the text shows only while isLoadingMore. In
 * any other parent it shows whenever the padding is above 0.
 */
package com.fenrarex.diabetes.ui.pull;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrarex.diabetes.R;

/**
 * A load-more footer for a RecyclerView, as an item decoration: once added to the list with
 * addItemDecoration, it keeps setLoadMorePadding px free under the last row and writes "正在加载…"
 * there, centred, while the PullToRefreshRecyclerView holding the list is loading more.
 */
public class DemoLoadMoreView extends RecyclerView.ItemDecoration {
    private final RecyclerView recyclerView;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private int loadMorePadding;

    public DemoLoadMoreView(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        text = context.getString(R.string.load_more_loading);
        textPaint.setColor(context.getResources().getColor(R.color.load_more_text));
        // 14 sp, since scaledDensity follows the user's font size setting.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Height of the footer under the last row, in px.
     */
    public void setLoadMorePadding(int padding) {
        this.loadMorePadding = padding;
        // RecyclerView caches item offsets, so they must be invalidated for the new height to
        // apply.
        recyclerView.invalidateItemDecorations();
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers views being removed or not yet bound, which never count as last.
        return adapter != null && position != RecyclerView.NO_POSITION && position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? loadMorePadding : 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (loadMorePadding <= 0) return;
        if (parent.getParent() instanceof PullToRefreshRecyclerView
                && !((PullToRefreshRecyclerView) parent.getParent()).isLoadingMore()) {
            return;
        }
        // Searched from the end, where the last item sits; when it is scrolled out of view nothing
        // is drawn.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                // Adding the translation keeps the text with the row during item animations.
                float centreY = child.getBottom() + child.getTranslationY() + loadMorePadding / 2f;
                // Moves from the centre to the baseline: with ascent -30 and descent 8 the
                // baseline is 11 px below the centre.
                float baseline = centreY - (textPaint.descent() + textPaint.ascent()) / 2;
                c.drawText(text, parent.getWidth() / 2f, baseline, textPaint);
                return;
            }
        }
    }
}
