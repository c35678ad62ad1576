/*
 * Draws a 2 dp stroke in a fixed blue around the whole container after its children, so the
 * outline lies on top of the page.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Wraps a pager page (its first child) and draws a thin outline around it. CardsDataAdapter
 * compares a wrapped page's object with getChildAt(0).
 */
public class OutlineContainer extends FrameLayout {
    private final Paint paint = new Paint();

    public OutlineContainer(Context context) {
        this(context, null);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#33B5E5"));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Half of a stroke falls outside the line drawn, so an inset of half keeps the whole width
        // inside the view; at density 3 the stroke is 6 px and the rect starts 3 px in.
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
