// A small stand-in for the kankan wheel library (kankan.wheel.widget), which no registry serves.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical wheel of text items. A drag or a fling turns it, and it settles with one item in the
 * centre between two lines: that item is the current one. A tap brings the tapped item to the
 * centre. The changing listeners hear of every change of the current item.
 */
public class WheelView extends View {

    private static final int SETTLE_MS = 200;
    private static final int IDLE = 0, FLING = 1, SETTLE = 2;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    /** Scroll position in items: equal to currentItem at rest, fractional while it turns. */
    private float position;
    private float startPosition;
    private int settleTarget;
    private int mode = IDLE;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float downY, lastY;
    private boolean dragged;
    private final int touchSlop, minFling, maxFling;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int defaultItemHeight;
    private final int defaultWidth;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffd6d6d6);
        linePaint.setStrokeWidth(Math.max(1f, density));
        defaultItemHeight = (int) (40 * density);
        defaultWidth = (int) (80 * density);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        stopScrolling();
        // A shorter list keeps the current item inside its range.
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        position = currentItem;
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the items is ignored; listeners hear only of a real change. */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        stopScrolling();
        moveTo(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Kankan takes the item height from the measured item views; this stub shares the view's inner
     * height among visibleItems, or uses 40dp before layout.
     */
    private float getItemHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return h > 0 ? (float) h / visibleItems : defaultItemHeight;
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        mode = IDLE;
    }

    /** Puts the wheel at pos (in items, kept inside the list) and updates the current item. */
    private void moveTo(float pos) {
        position = Math.max(0, Math.min(pos, Math.max(0, getItemsCount() - 1)));
        int index = Math.round(position);
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private void fling(float velocity) {
        float h = getItemHeight();
        startPosition = position;
        scroller.fling(0, 0, 0, (int) velocity, 0, 0,
                (int) (-position * h), (int) ((getItemsCount() - 1 - position) * h));
        mode = FLING;
        invalidate();
    }

    private void settle(int target) {
        settleTarget = Math.max(0, Math.min(target, getItemsCount() - 1));
        int dy = Math.round((settleTarget - position) * getItemHeight());
        if (dy == 0) {
            mode = IDLE;
            moveTo(settleTarget);
            return;
        }
        startPosition = position;
        scroller.startScroll(0, 0, 0, dy, SETTLE_MS);
        mode = SETTLE;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mode == IDLE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            moveTo(startPosition + scroller.getCurrY() / getItemHeight());
        } else if (mode == FLING) {
            settle(Math.round(position));
        } else {
            mode = IDLE;
            moveTo(settleTarget);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragged && Math.abs(y - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    moveTo(position + (lastY - y) / getItemHeight());
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFling) {
                        fling(-velocity);
                    } else {
                        settle(Math.round(position));
                    }
                } else {
                    float centre = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    settle(Math.round(position + (event.getY() - centre) / getItemHeight()));
                    performClick();
                }
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                settle(Math.round(position));
                releaseTracker();
                break;
        }
        return true;
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(defaultWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(defaultItemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float h = getItemHeight();
        float centre = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Kankan marks the centre with a drawable and shades the ends with gradients; this stub
        // draws two grey lines and fades each label by its distance.
        canvas.drawLine(left, centre - h / 2, right, centre - h / 2, linePaint);
        canvas.drawLine(left, centre + h / 2, right, centre + h / 2, linePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        float half = visibleItems / 2f + 0.5f;
        int first = Math.max(0, (int) Math.floor(position - half));
        int last = Math.min(count - 1, (int) Math.ceil(position + half));
        for (int i = first; i <= last; i++) {
            CharSequence text = viewAdapter.getLabel(i);
            if (text == null) {
                continue;
            }
            float distance = Math.abs(i - position);
            textPaint.setColor(distance < 0.5f ? 0xff333333 : 0xff999999);
            textPaint.setAlpha((int) (255 * Math.max(0.25f, 1 - distance / (half + 0.5f))));
            CharSequence shown = TextUtils.ellipsize(text, textPaint, right - left, TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), (left + right) / 2f,
                    centre + (i - position) * h + baseline, textPaint);
        }
        canvas.restore();
    }
}
