/*
 * Draws the boat with two paints at whatever size it is measured to, each shape placed as a
 * fraction of the width and height, so the picture scales with the view. WaveView changes only its
 * translation and rotation.
 */
package com.fenrarex.diabetes.ui.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.fenrarex.diabetes.R;

/**
 * A small sailing boat: a hull in the lower part of the view and a sail on a mast above it. It is
 * drawn over a WaveView, which moves and tilts it with the water (WaveView.setMboatView). The
 * hull's bottom edge is the view's bottom edge.
 */
public class BoatView extends View {
    private static final int DEFAULT_SIZE_DP = 40;

    private final Paint hullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public BoatView(Context context) {
        this(context, null);
    }

    public BoatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hullPaint.setColor(getResources().getColor(R.color.boat_hull));
        sailPaint.setColor(getResources().getColor(R.color.boat_sail));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp in pixels, rounded: 120 at density 3. resolveSize lets an exact spec, or a smaller
        // at-most spec, take precedence.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Hull: the lower 30%, wider at the deck than at the keel.
        float deck = h * 0.7f;
        // A single Path is reset and reused for each shape, so drawing allocates nothing.
        path.reset();
        // For a 120 px view the deck is at y 84 and the keel runs from x 24 to x 96 at y 120.
        path.moveTo(0, deck);
        path.lineTo(w, deck);
        path.lineTo(w * 0.8f, h);
        path.lineTo(w * 0.2f, h);
        path.close();
        canvas.drawPath(path, hullPaint);
        // Mast at the middle, sail to its right.
        float mastX = w * 0.5f;
        // The mast is 4% of the width wide and runs from near the top down to the deck.
        canvas.drawRect(mastX - w * 0.02f, h * 0.05f, mastX + w * 0.02f, deck, hullPaint);
        path.reset();
        path.moveTo(mastX + w * 0.05f, h * 0.05f);
        path.lineTo(mastX + w * 0.05f, deck - h * 0.05f);
        path.lineTo(w * 0.9f, deck - h * 0.05f);
        path.close();
        canvas.drawPath(path, sailPaint);
        path.reset();
        // A second, shorter sail starts lower, at 20% of the height, and reaches left to 20% of
        // the width.
        path.moveTo(mastX - w * 0.05f, h * 0.2f);
        path.lineTo(mastX - w * 0.05f, deck - h * 0.05f);
        path.lineTo(w * 0.2f, deck - h * 0.05f);
        path.close();
        canvas.drawPath(path, sailPaint);
    }
}
