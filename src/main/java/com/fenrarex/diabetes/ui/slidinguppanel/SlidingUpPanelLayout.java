/*
 * Lays the two children out in one column. The content runs from the top down to the collapsed
 * panel's edge, and panelTop computes the panel's top from slideOffset. A ViewDragHelper moves the
 * panel. Each position change updates slideOffset and reports it, and when the helper goes idle,
 * settled() derives the state from the offset. A drag starts only when the down event lands on the
 * drag view. A short press there animates to the other state through the same helper, and
 * computeScroll drives each frame.
 */
package com.fenrarex.diabetes.ui.slidinguppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrarex.diabetes.R;

/**
 * A panel that slides up over the content from the bottom. It holds two children: the main
 * content (first) and the panel (second). Collapsed, the panel shows its top umanoPanelHeight
 * pixels under the content; expanded, it covers the whole layout. The panel is dragged by the
 * drag view (the whole panel when none is set); a tap on the drag view toggles the panel. The
 * PanelSlideListener hears the offset while it moves (0 collapsed, 1 expanded) and each change
 * between collapsed and expanded; the panel never anchors or hides, so onPanelAnchored and
 * onPanelHidden are not called.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    /**
     * Visible height of the collapsed panel in pixels, taken from umanoPanelHeight or else 68dp.
     */
    private int panelHeight;
    private int dragViewId;
    private View dragView;
    private View mainView;
    private View slideableView;
    /**
     * 0 is collapsed and 1 is expanded; the value lies in between while the panel is dragged or
     * settling.
     */
    private float slideOffset;
    /**
     * The last settled state; only settled() changes it, and onLayout snaps slideOffset to it
     * while the helper is idle.
     */
    private boolean expanded;
    private PanelSlideListener panelSlideListener;
    private final ViewDragHelper dragHelper;
    /**
     * Down coordinates recorded by onInterceptTouchEvent; onTouchEvent reads them later for both
     * the drag-view test and the tap test.
     */
    private float downX, downY;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // dp to pixels, rounded: at density 2 the default is 68 * 2 + 0.5 = 136.5, which truncates
        // to 136.
        int defaultHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        panelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_umanoPanelHeight, defaultHeight);
        a.recycle();
        // A sensitivity of 0.5 doubles the helper's touch slop, so small jitters do not start a
        // drag.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
    }

    /**
     * Only this view (a descendant of the panel) starts a drag or toggles the panel on a tap.
     */
    public void setDragView(int viewId) {
        dragViewId = viewId;
        // Cleared first; before inflation the id is only stored, and onFinishInflate resolves it.
        dragView = null;
        if (slideableView != null) {
            dragView = findViewById(viewId);
        }
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout relies on exactly one content child and one panel, so any other count fails
        // at inflation.
        if (getChildCount() != 2) {
            throw new IllegalStateException("SlidingUpPanelLayout needs exactly 2 children");
        }
        mainView = getChildAt(0);
        slideableView = getChildAt(1);
        if (dragViewId != 0) dragView = findViewById(dragViewId);
    }

    private int slideRange() {
        // Pixels the panel travels between collapsed and expanded, never below 1 because
        // onPanelMoved divides by it; a height of 1000 with no padding and a 136 px panel gives
        // 864.
        return Math.max(getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - panelHeight, 1);
    }

    /**
     * The panel's top for an offset: offset 0 leaves panelHeight showing, 1 reaches the top.
     */
    private int panelTop(float offset) {
        // With those numbers, offset 0 gives 864 and offset 1 gives 0, which is the top padding.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used as they are, whatever the mode, so the layout fills the space it
        // is given.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content stops where the collapsed panel begins.
            int childHeight = child == mainView ? innerHeight - panelHeight : innerHeight;
            // The panel gets the full inner height, so at offset 1 it covers the content
            // completely; negative heights in a very small layout are floored at 0.
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A new size keeps the panel where it was (collapsed or expanded), not at its old pixels.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            // Only while idle; during a drag or settle the live offset is kept, so a layout pass
            // does not make the panel jump.
            slideOffset = expanded ? 1f : 0f;
        }
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content always sits at the top padding; only the panel moves.
            int top = child == slideableView ? panelTop(slideOffset) : getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private boolean isDragViewUnder(int x, int y) {
        // Without a drag view, the whole panel acts as the handle.
        View target = dragView != null ? dragView : slideableView;
        if (target == null) return false;
        int[] viewLocation = new int[2];
        target.getLocationOnScreen(viewLocation);
        int[] parentLocation = new int[2];
        getLocationOnScreen(parentLocation);
        // x and y are relative to this layout. Converting both to screen coordinates lets the drag
        // view sit at any depth inside the panel, and tests its current, dragged position.
        int screenX = parentLocation[0] + x;
        int screenY = parentLocation[1] + y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + target.getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + target.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Releasing or cancelling resets the helper and never intercepts.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // A down outside the handle cancels any pending capture, so the touch goes to the
            // children.
            if (!isDragViewUnder((int) downX, (int) downY)) {
                dragHelper.cancel();
                return false;
            }
        }
        // Otherwise the helper decides, intercepting once the move passes its touch slop.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that did not start on the handle fall back to normal ViewGroup handling.
        if (!isEnabled() || slideableView == null || !isDragViewUnder((int) downX, (int) downY)) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // Tap test: with a slop of 16, a release 6 px right and 8 px down gives 36 + 64 = 100
            // < 256, so it counts as a tap.
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            int slop = dragHelper.getTouchSlop();
            // A tap on the drag view toggles the panel.
            if (dx * dx + dy * dy < slop * slop) {
                // Toggles against the settled state, not the current offset.
                smoothSlideTo(expanded ? 0f : 1f);
            }
        }
        // Returning true keeps the rest of the gesture coming here, including the UP used for the
        // tap test.
        return true;
    }

    private void smoothSlideTo(float offset) {
        if (slideableView == null) return;
        // The helper returns false when the panel is already there; otherwise computeScroll keeps
        // the animation running frame by frame.
        if (dragHelper.smoothSlideViewTo(slideableView, slideableView.getLeft(), panelTop(offset))) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves the panel one step, which reaches onViewPositionChanged, and the helper
        // goes idle at the end, which runs settled().
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void onPanelMoved(int top) {
        // The inverse of panelTop: with a range of 864, a top of 432 gives (864 - 432) / 864 =
        // 0.5.
        slideOffset = (float) (panelTop(0) - top) / slideRange();
        if (panelSlideListener != null) panelSlideListener.onPanelSlide(slideableView, slideOffset);
    }

    /**
     * Called when the panel stops; the listener hears only a change between the two states.
     */
    private void settled() {
        // An offset of exactly 0.5 counts as collapsed.
        boolean nowExpanded = slideOffset > 0.5f;
        if (nowExpanded == expanded) return;
        expanded = nowExpanded;
        if (panelSlideListener == null) return;
        if (expanded) {
            panelSlideListener.onPanelExpanded(slideableView);
        } else {
            panelSlideListener.onPanelCollapsed(slideableView);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be captured; the content child is never dragged.
            return child == slideableView;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_IDLE) {
                // Going idle after a drag, fling or smooth slide is the only point where the
                // settled state can change.
                settled();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Keeps slideOffset in step with the panel, so a layout pass during the drag leaves
            // the panel where the user has it.
            onPanelMoved(top);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Up (negative yvel) or past halfway expands; down or under halfway collapses.
            float target;
            // Any nonzero velocity decides alone, however small: a slow drag to 0.3 that ends
            // moving up still expands.
            if (yvel < 0) target = 1f;
            else if (yvel > 0) target = 0f;
            else target = slideOffset > 0.5f ? 1f : 0f;
            // The settle animates through computeScroll, just as smoothSlideTo does.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), panelTop(target));
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive vertical range lets the helper start a drag even when the panel's
            // children are clickable.
            return slideRange();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // With the numbers above, a top of -50 becomes 0 and a top of 900 becomes 864.
            return Math.max(panelTop(1f), Math.min(top, panelTop(0f)));
        }
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }
}
