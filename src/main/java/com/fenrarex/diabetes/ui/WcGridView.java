/*
 * Adds only the three standard view constructors, each passing straight to MGridView, so the grid
 * can be created in code or inflated from layout XML.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo grid of a post: a GridView that does not scroll and is as tall as all its rows, so it
 * can sit inside a list row or a scrolling header. The measuring is MGridView's.
 */
public class WcGridView extends MGridView {

    public WcGridView(Context context) {
        super(context);
    }

    public WcGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WcGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
