/*
 * Popup base with a transparent background and a slide-up animation. Opening goes through show,
 * which anchors the popup at the bottom of the parent's window via showAtLocation_2, while the
 * plain showAtLocation override drops its calls.
 */
package com.touchon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.fenrarex.diabetes.R;

/**
 * Base of the bottom popups. A subclass sets its content view and measuredW/measuredH; show
 * opens it at the bottom of the window with the slide-up animation.
 */
public class BasePop extends PopupWindow {

    protected Context context;
    /**
     * Not read by this class; a subclass fills them in, for example PhotoDialog with the screen
     * width and the screen height minus the bar height.
     */
    protected int measuredW, measuredH;

    public BasePop(Context context) {
        super(context);
        this.context = context;
        // A background drawable lets an outside touch or the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A subclass may replace the style, as PhotoDialog does with 0.
        setAnimationStyle(R.style.popUpFromBottom);
    }

    public void show(View v) {
        // Bottom gravity with offsets of 0 puts the popup against the bottom edge of the window.
        showAtLocation_2(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Deliberately does nothing, so the popup opens only through show or showAtLocation_2.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
    }

    public void showAtLocation_2(View parent, int gravity, int x, int y) {
        // Calls the PopupWindow version directly, skipping the empty override above.
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 选择完成的回调
     */
    public interface PopComplteListener {
        /**
         * The type of value depends on the popup: ItemDialog passes an ItemData, NumberIntPop an
         * Integer.
         */
        void getValue(Object value);
    }
}
