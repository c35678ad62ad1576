/*
 * A full-screen popup that inflates layout_certify_menu with no mask layer and slides in with the
 * filter animation. show pins its top edge to the anchor view's on-screen y coordinate, while
 * showAsDropDown uses the standard drop-down placement and then tells the listener it appeared. Of
 * the listener's three callbacks, only onShow is invoked here.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.ui.segmentcontrol.LayerMaskPopupWindow;
import com.belvonix.xhb.lib.log.Logger;

public class CertifyRoleMenu extends LayerMaskPopupWindow {
	private clickTabListener mClickTabListener;
	private final int mLocation[] = new int[2];
	private View mRootView;

	public CertifyRoleMenu(Context context) {
		super(context);
		setIsShowMaskLayer(false);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.filter_pop_window_animation);
		mRootView = LayoutInflater.from(context).inflate(
				R.layout.layout_certify_menu, null);

		setContentView(mRootView);
	}

	public void show(View view) {
		view.getLocationOnScreen(mLocation);
		// Gravity 0 with x 0 places the popup at the left edge; mLocation[1] is the anchor's top
		// in screen pixels, so an anchor at y=240 opens the menu at y=240.
		this.showAtLocation(view, 0, ( 0), mLocation[1]);
	}

	@Override
	public void showAsDropDown(View anchor) {
		anchor.getLocationOnScreen(mLocation);
		Logger.d("dale", "loc--->x=" + mLocation[0] + ",y=" + mLocation[1]);
		super.showAsDropDown(anchor);
		if (this.isShowing() && mClickTabListener != null) {
			mClickTabListener.onShow();
		}
	}

	public void setClickTabListener(clickTabListener listener) {
		mClickTabListener = listener;
	}

	public interface clickTabListener {
		public void clickFilter(int pos);

		public void onDisMiss();

		public void onShow();
	}

}
