/*
 * TextView that folds itself to collapsedLines with an end ellipsis and unfolds once on a tap.
 * collapse runs at construction and before every new text. canExpand reads the current layout to
 * decide whether touches are consumed, and ACTION_UP lifts the line limit.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView that shows a long text folded to a few lines ending in "…". A tap on the folded text
 * unfolds it and calls ExpandListener.onExpand. Short text, or text already unfolded, leaves taps
 * to the parent (a list row's click). Each new text starts folded again.
 */
public class ExpandableTextView extends TextView {
    /**
     * Lines shown while folded when the layout gives no android:maxLines.
     */
    private static final int DEFAULT_COLLAPSED_LINES = 4;

    /**
     * Taken from android:maxLines when set, else 4; it is 0 until the constructor sets it.
     */
    private int collapsedLines;
    private boolean expanded;
    private ExpandListener expandListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int max = getMaxLines();
        // getMaxLines gives -1 or Integer.MAX_VALUE when no line limit is set, and both cases take
        // the default.
        collapsedLines = max > 0 && max < Integer.MAX_VALUE ? max : DEFAULT_COLLAPSED_LINES;
        collapse();
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's constructor sets the text before collapsedLines is known.
        if (collapsedLines > 0) {
            collapse();
        }
        super.setText(text, type);
    }

    private void collapse() {
        expanded = false;
        setMaxLines(collapsedLines);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * True while the text is folded and has more lines than are shown.
     */
    private boolean canExpand() {
        // Without a layout the text has never been laid out, so the tap is not taken.
        if (expanded || getLayout() == null) return false;
        int lines = getLayout().getLineCount();
        // The layout can stop at the line limit and mark the cut with an ellipsis instead.
        // Example: with 4 lines allowed and 6 lines of text, the fourth line is ellipsized, so the
        // text can expand.
        return lines > collapsedLines || (lines > 0 && getLayout().getEllipsisCount(lines - 1) > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canExpand()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            expanded = true;
            setEllipsize(null);
            setMaxLines(Integer.MAX_VALUE);
            if (expandListener != null) {
                expandListener.onExpand();
            }
        }
        // Every event of the gesture is consumed, from ACTION_DOWN on, so that ACTION_UP reaches
        // this view; once expanded, canExpand is false and later touches go to TextView.
        return true;
    }

    public interface ExpandListener {
        void onExpand();
    }
}
