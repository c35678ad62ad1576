/*
 * Centres an image on its line in two steps. getSize widens the line's font metrics to at least
 * the image's height, and draw puts the image's middle on the font's middle. Both read the
 * drawable's bounds.
 */
package com.fenrarex.diabetes.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan drawn centred on the text line instead of sitting on the baseline. The drawable's
 * bounds must be set by the caller.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The span's width is the bounds' right edge, which equals their width when the bounds
        // start at 0.
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            // Grows the line around the font's centre when the image is taller than the text.
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int half = Math.max(rect.height(), fontHeight) / 2;
            int centre = pfm.ascent + fontHeight / 2;
            fm.ascent = fm.top = centre - half;
            fm.descent = fm.bottom = centre + half;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline; the font's centre is halfway between ascent and descent.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
