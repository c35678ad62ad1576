/*
 * ClickableSpan that forwards a tap to a listener and is drawn as a link without an underline.
 */
package com.fenrarex.diabetes.act.usrDynamic.callback;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable name in a comment or reply line; a tap goes to the listener. The name keeps the
 * link colour but is not underlined.
 */
public class SpanClick extends ClickableSpan {

    private View.OnClickListener listener;

    public SpanClick(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener the span does nothing when tapped.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link colour and the underline; only the underline is undone here.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
