/*
 * Popup menu with collect and report icons that reports each tap through OnItemOnClickListener,
 * along with an object set beforehand with setObject. Collect maps to action 0 and report to 1.
 * Each tap dismisses the menu before calling the listener, so setItemOnClickListener must be
 * called before the menu is shown.
 */
package com.fenrarex.diabetes.ui.popmenu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fenrarex.diabetes.R;

public class DynamicTopMenu extends PopupWindow {
    private Context mContext;
    private Object object;

    private final int[] mLocation = new int[2];

    private ImageView reprot;
    private ImageView collect;
    /**
     * Handles both the icon ids and the one/two ids, because the icons' parent views use this
     * listener too; a tap on either the icon or its container reaches this switch.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            dismiss();
            switch (v.getId()) {
                case R.id.one:
                case R.id.collect:
                    mItemOnClickListener.onItemClick(object, 0);
                    break;

                case R.id.two:
                case R.id.report:
                    mItemOnClickListener.onItemClick(object, 1);
                    break;

                default:
                    break;
            }
            dismiss();
        }
    };

    public DynamicTopMenu(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public DynamicTopMenu(Context context, int width, int height) {
        this.mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // A non-null background is what lets a PopupWindow close on outside touches on older
        // Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_collect_and_report_menu, null);
        setContentView(view);
        reprot = (ImageView) view.findViewById(R.id.report);
        collect = (ImageView) view.findViewById(R.id.collect);

        reprot.setOnClickListener(onclick);
        collect.setOnClickListener(onclick);
        ((View) collect.getParent()).setOnClickListener(onclick);
        ((View) reprot.getParent()).setOnClickListener(onclick);
    }

    public void show(View c) {
        setAnimationStyle(R.style.popuMenuAnimation);
        c.getLocationOnScreen(mLocation);
        c.getLocationOnScreen(mLocation);
        // Places the menu left of the anchor. x is the anchor's left edge minus the popup width
        // minus 20 px, and y is raised by a fifth of the popup height. With the anchor at (900,
        // 500) and a 300 by 100 popup, it lands at (580, 480).
        showAtLocation(c, Gravity.NO_GRAVITY, mLocation[0] - (getWidth()) - 20, mLocation[1] - getHeight() / 5);
    }

    public interface OnItemOnClickListener {
        public void onItemClick(Object obj, int id);
    }

    private OnItemOnClickListener mItemOnClickListener;

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
