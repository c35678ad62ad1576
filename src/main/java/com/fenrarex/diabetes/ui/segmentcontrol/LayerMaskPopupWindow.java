/*
 * Dims the activity by lowering its whole window's alpha when the popup is shown, and puts full
 * alpha back on dismiss. Both happen only while the mask is on and only when the popup was built
 * with an Activity context.
 */
package com.fenrarex.diabetes.ui.segmentcontrol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Focusable popup that closes on an outside touch and, unless turned off, dims the activity
 * behind it while it shows.
 */
public class LayerMaskPopupWindow extends PopupWindow {

    private static final float MASK_ALPHA = 0.5f;

    protected Context mContext;

    private boolean mShowMaskLayer = true;

    public LayerMaskPopupWindow(Context context) {
        super(context);
        mContext = context;
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background drawable for an outside touch to dismiss it on older
        // platforms; a transparent one adds no visible frame.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setIsShowMaskLayer(boolean show) {
        mShowMaskLayer = show;
    }

    /**
     * Sets the alpha of the window of the activity the popup belongs to (1 = opaque).
     */
    public void setAlpha(float alpha) {
        // A non-Activity context has no window to dim, so nothing happens.
        if (!(mContext instanceof Activity)) return;
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        // The attributes have to be set back on the window before the new alpha takes effect.
        window.setAttributes(lp);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        if (mShowMaskLayer) setAlpha(MASK_ALPHA);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (mShowMaskLayer) setAlpha(MASK_ALPHA);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Puts back full opacity once the popup is gone, undoing the dim applied when it was
        // shown.
        if (mShowMaskLayer) setAlpha(1f);
    }
}
