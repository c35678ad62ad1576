/*
 * Splits the padded width into equal slots, one per value. Each bar's height is its value's
 * clamped share of minY..maxY times progress. setValues restarts a ValueAnimator that moves
 * progress from 0 to 1 and redraws each frame, while the other setters only redraw. Taps are
 * mapped to slots by x and go through setSelectedPosition, which onDraw reads to fade the other
 * bars. minY and maxY start at 0, so no bar shows until they differ.
 */
package com.fenrarex.diabetes.ui.chartbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.fenrarex.diabetes.R;

/**
 * A bar chart, one bar per value, bars growing from the bottom when new values are set. Bar i is
 * drawn in colors[i] (repeating when there are fewer colours). A bar's height is its value's place
 * between minY and maxY. When a BarSelectedListener is set, tapping a bar selects it: the selected
 * bar stays opaque, the others fade, and the listener hears the position. The view stays
 * clickable, so an OnClickListener still fires on the same tap.
 */
public class CharterBar extends View {
    /**
     * Length in ms of the grow animation started by setValues.
     */
    private static final long ANIM_DURATION = 800;
    /**
     * Part of each bar's slot left empty beside the bar.
     */
    private static final float SPACE_RATIO = 0.3f;

    /**
     * Copied on the way in, so later changes to the caller's array do not reach the chart.
     */
    private float[] values = new float[0];
    private int[] colors = new int[]{Color.GRAY};
    private float minY;
    private float maxY;
    private boolean paintBarBackground = true;
    /**
     * -1 means no bar is selected; setValues and setSelectedPosition keep it within the values'
     * range.
     */
    private int selectedPosition = -1;
    /**
     * Scales every bar's height; it stays 1 outside an animation.
     */
    private float progress = 1f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private CharterAnimListener animListener;
    private BarSelectedListener barSelectedListener;

    public CharterBar(Context context) {
        this(context, null);
    }

    public CharterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CharterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(getResources().getColor(R.color.charter_bar_background));
        // Being clickable makes View's onTouchEvent claim the gesture, so ACTION_UP reaches
        // onTouchEvent.
        setClickable(true);
    }

    /**
     * New values are animated from the bottom; onAnimFinish follows when the bars stop.
     */
    public void setValues(float[] values) {
        this.values = values == null ? new float[0] : values.clone();
        // A selection beyond the new, shorter data is dropped without calling the listener.
        if (selectedPosition >= this.values.length) selectedPosition = -1;
        startAnimation();
    }

    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            // A null or empty array is ignored and the old colours kept, so colors is never empty
            // and the modulo in onDraw never divides by zero.
            this.colors = colors.clone();
            invalidate();
        }
    }

    public void setMinY(float minY) {
        this.minY = minY;
        invalidate();
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
        invalidate();
    }

    /**
     * Draws each bar's full-height slot in a light colour behind the bar.
     */
    public void setPaintBarBackground(boolean paintBarBackground) {
        this.paintBarBackground = paintBarBackground;
        invalidate();
    }

    public void setAnimListener(CharterAnimListener animListener) {
        this.animListener = animListener;
    }

    public void setBarSelectedListener(BarSelectedListener barSelectedListener) {
        this.barSelectedListener = barSelectedListener;
    }

    /**
     * Selects a bar (-1 for none) and tells the listener, even when it was already selected.
     */
    public void setSelectedPosition(int position) {
        // Out-of-range positions become -1, and the listener gets this normalised value.
        selectedPosition = position >= 0 && position < values.length ? position : -1;
        invalidate();
        if (barSelectedListener != null) {
            barSelectedListener.onBarSelected(selectedPosition);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void startAnimation() {
        if (animator != null) {
            // Cancelling runs the old animator's end callback, which sets progress to 1, before
            // the new animator takes over from 0.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Held per animator, so a cancelled run skips onAnimFinish while its end callback
            // still finishes the bars.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End also fires after a cancel, so bars always finish at full height.
                progress = 1f;
                invalidate();
                if (!cancelled && animListener != null) {
                    animListener.onAnimFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The owner's views may already be gone: the bars jump to their height without telling it.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private float slotWidth() {
        // Example: 600 px across 6 values gives 100 px slots; with SPACE_RATIO each bar is 70 px
        // wide with 15 px free on each side.
        return values.length == 0 ? 0 : (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / values.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = values.length;
        if (n == 0) return;
        float slot = slotWidth();
        float barWidth = slot * (1 - SPACE_RATIO);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float range = maxY - minY;
        for (int i = 0; i < n; i++) {
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2;
            if (paintBarBackground) {
                rect.set(left, top, left + barWidth, bottom);
                canvas.drawRect(rect, backgroundPaint);
            }
            // An empty axis (maxY <= minY, e.g. every count 0) draws no bars.
            float ratio = range <= 0 ? 0 : Math.max(0f, Math.min(1f, (values[i] - minY) / range));
            float height = (bottom - top) * ratio * progress;
            if (height <= 0) continue;
            // setColor also sets the alpha from the colour, so the fade below never carries over
            // to the next bar.
            barPaint.setColor(colors[i % colors.length]);
            if (selectedPosition != -1 && i != selectedPosition) {
                // An alpha of 90 of 255 leaves unselected bars at about a third of full opacity.
                barPaint.setAlpha(90);
            }
            rect.set(left, bottom - height, left + barWidth, bottom);
            canvas.drawRect(rect, barPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a chart with a BarSelectedListener takes taps as a selection; others only click.
        if (event.getAction() == MotionEvent.ACTION_UP && barSelectedListener != null && values.length > 0
                && event.getY() >= 0 && event.getY() <= getHeight()) {
            float slot = slotWidth();
            // Example: left padding 20 and 100 px slots map a tap at x 275 to 2.55, bar 2; taps in
            // the gaps between bars still pick the slot's bar.
            int position = slot <= 0 ? -1 : (int) ((event.getX() - getPaddingLeft()) / slot);
            if (position >= 0 && position < values.length) {
                setSelectedPosition(position);
            }
        }
        return super.onTouchEvent(event);
    }

    public interface BarSelectedListener {
        /**
         * @param position the selected bar, or -1 for none
         */
        void onBarSelected(int position);
    }
}
