/*
 * On each frame, onDraw turns the time since construction into a phase and fills the back wave and
 * then the front wave under their sine curves. It then positions the boat against the front wave
 * and posts the next frame while the view is shown. Both waves go through waveY, whose wavelength
 * is the view's width, so exactly one crest spans it. The boat is placed by comparing both views'
 * laid-out offsets in the shared root and then setting its translation and rotation.
 */
package com.fenrarex.diabetes.ui.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.fenrarex.diabetes.R;

/**
 * Animated water: two sine waves drifting sideways, the water filling the view below them. A
 * BoatView handed to setMboatView rides the front wave: it is moved up and down and tilted to
 * follow the water under its middle. The boat may sit anywhere in the same window.
 */
public class WaveView extends View {
    /**
     * Water surface, as a part of the height from the top.
     */
    private static final float LEVEL = 0.5f;
    /**
     * Wave height on either side of the level, as a part of the view's height: at 200 px tall the
     * surface moves between 88 and 112.
     */
    private static final float AMPLITUDE = 0.06f;
    /**
     * Time for a wave to drift one wavelength.
     */
    private static final long PERIOD_MS = 3000;
    /**
     * Part of the boat's height that sits under the water.
     */
    private static final float BOAT_DRAFT = 0.15f;

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private BoatView boatView;
    /**
     * Time origin of the animation; the phase depends only on time elapsed since construction, not
     * on how many frames were drawn.
     */
    private final long start = SystemClock.uptimeMillis();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontPaint.setColor(getResources().getColor(R.color.wave_front));
        backPaint.setColor(getResources().getColor(R.color.wave_back));
    }

    /**
     * The boat to carry on the front wave.
     */
    public void setMboatView(BoatView boatView) {
        this.boatView = boatView;
        invalidate();
    }

    /**
     * The water's y at x (view coordinates) for a wave at the given phase (radians).
     */
    private float waveY(float x, double phase) {
        float height = getHeight();
        // One wavelength spans the width; the max keeps a zero width from dividing by zero.
        double k = 2 * Math.PI / Math.max(getWidth(), 1);
        return (float) (height * LEVEL + height * AMPLITUDE * Math.sin(k * x + phase));
    }

    private void drawWave(Canvas canvas, double phase, Paint paint) {
        int width = getWidth();
        path.reset();
        // Starts at the bottom left, runs along the surface, then goes down the right edge, so the
        // closed path fills everything below the wave.
        path.moveTo(0, getHeight());
        // Samples every 4 px; the extra point at the width ends the curve exactly at the edge when
        // the width is not a multiple of 4.
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, waveY(x, phase));
        }
        path.lineTo(width, waveY(width, phase));
        path.lineTo(width, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Not laid out yet, so nothing is drawn and no next frame is posted.
        if (getWidth() == 0 || getHeight() == 0) return;
        // Elapsed time mod 3000 ms, scaled to 0..2π: 750 ms in gives π/2.
        double phase = 2 * Math.PI * ((SystemClock.uptimeMillis() - start) % PERIOD_MS) / PERIOD_MS;
        // The back wave runs half a wave ahead, so the two never line up.
        drawWave(canvas, phase + Math.PI / 2, backPaint);
        // The front wave is drawn second, so it covers the back wave where they overlap.
        drawWave(canvas, phase, frontPaint);
        placeBoat(phase);
        // Redraws every frame only while shown; once hidden, the loop stops until something
        // invalidates the view again.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Puts the boat's keel on the front wave under the boat's middle, tilted with the slope there.
     */
    private void placeBoat(double phase) {
        // No boat yet, or a boat that is not laid out yet.
        if (boatView == null || boatView.getWidth() == 0) return;
        int[] wave = offsetInRoot(this);
        int[] boat = offsetInRoot(boatView);
        // The boat's middle in this view's x coordinates, since both offsets are measured from the
        // same root.
        float x = boat[0] + boatView.getWidth() / 2f - wave[0];
        float surface = wave[1] + waveY(x, phase);
        float keel = boat[1] + boatView.getHeight();
        // Example: for a boat 120 tall with the surface at 500 and a laid-out keel at 480, 500 -
        // 480 + 18 = 38, so the keel sits 18 px below the surface.
        boatView.setTranslationY(surface - keel + boatView.getHeight() * BOAT_DRAFT);
        double k = 2 * Math.PI / getWidth();
        // The derivative of waveY is amplitude in pixels times k times the cosine. atan turns that
        // slope into an angle, so water falling away to the right gives a positive, clockwise
        // rotation.
        double slope = getHeight() * AMPLITUDE * k * Math.cos(k * x + phase);
        boatView.setRotation((float) Math.toDegrees(Math.atan(slope)));
    }

    /**
     * The view's laid-out position in its root, leaving out translation and rotation.
     */
    private static int[] offsetInRoot(View view) {
        // Uses layout positions only, so the boat's own translation and rotation, set on every
        // frame, never feed back into the next placement.
        int[] offset = {view.getLeft(), view.getTop()};
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            View p = (View) parent;
            // Adds each ancestor's position and subtracts its scroll, all the way up to the root.
            offset[0] += p.getLeft() - p.getScrollX();
            offset[1] += p.getTop() - p.getScrollY();
            parent = p.getParent();
        }
        return offset;
    }
}
