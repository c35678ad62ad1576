/*
 * Overrides only measuring. When the drawable has a known size and the width has a limit, the
 * height comes from the width and the height spec is not used.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that takes the width it is given and a height that keeps the drawable's aspect
 * ratio, so a chart image shows whole at full width. Without a drawable it measures as usual.
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int dw = d == null ? 0 : d.getIntrinsicWidth();
        int dh = d == null ? 0 : d.getIntrinsicHeight();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A drawable without an intrinsic size or an unbounded width leaves no ratio to scale by,
        // so normal ImageView measuring applies.
        if (dw <= 0 || dh <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // For example a 600x300 image in a 1080px wide view is 540px high.
        int height = (int) Math.ceil((float) width * dh / dw);
        // The height spec is ignored here, so the view can be taller than an AT_MOST or EXACTLY
        // height allows.
        setMeasuredDimension(width, height);
    }
}
