/*
 * A 100 dp high, full-width popup offering two filters, all and my follow, with a check mark on
 * the one given by dataID. A tap on either row reports position 0 or 1 to the clickTabListener,
 * matching ALL_DATA_ID and MY_FOLLOW_DATA_ID, and then dismisses. Dismissing resets the alpha to 1
 * and reports onDisMiss. Both show methods report onShow only when the popup really opened.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.ui.segmentcontrol.LayerMaskPopupWindow;
import com.belvonix.xhb.lib.log.Logger;
import com.belvonix.xhb.lib.util.UtilMetrics;

public class FilterDiscuss extends LayerMaskPopupWindow implements
		View.OnClickListener {

	public static final int ALL_DATA_ID = 0;
	public static final int MY_FOLLOW_DATA_ID = 1;

	private View mRootView;
	private clickTabListener mClickTabListener;
	private final int mLocation[] = new int[2];
	private TextView tv_count, tv_my_count;
	private LinearLayout mLlTagGroup1;
	private LinearLayout mLlTagGroup2;
	/**
	 * Read once in initView; a value other than 0 or 1 leaves both check marks as the layout
	 * defines them.
	 */
	private int dataID = -1;
	private ImageView iv_select, iv_my_select;

	public FilterDiscuss(Context context, int dataID) {
		super(context);
		setIsShowMaskLayer(false);
		mContext = context;
		this.dataID = dataID;
		initView(context);
	}

	private void initView(Context context) {

		setAnimationStyle(R.style.filter_pop_window_animation);
		mRootView = LayoutInflater.from(context).inflate(
				R.layout.layout_all_list_header_filter, null);
		tv_count = (TextView) mRootView.findViewById(R.id.tv_count);
		tv_my_count = (TextView) mRootView.findViewById(R.id.tv_my_count);

		iv_select = (ImageView) mRootView.findViewById(R.id.iv_select);
		iv_my_select = (ImageView) mRootView.findViewById(R.id.iv_my_select);
		mRootView.findViewById(R.id.lyt_my).setOnClickListener(this);
		mRootView.findViewById(R.id.lyt_all).setOnClickListener(this);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				FilterDiscuss.this.setAlpha(1f) ;
				if (mClickTabListener != null)
					mClickTabListener.onDisMiss();
			}
		});
		if (dataID == FilterDiscuss.ALL_DATA_ID) {
			iv_my_select.setVisibility(View.GONE);
			iv_select.setVisibility(View.VISIBLE);
		} else if (dataID == FilterDiscuss.MY_FOLLOW_DATA_ID) {
			iv_my_select.setVisibility(View.VISIBLE);
			iv_select.setVisibility(View.GONE);
		}

		
		setWidth(LayoutParams.MATCH_PARENT);
		// Height is fixed at 100 dp, whatever the size of the inflated content.
		setHeight(UtilMetrics.dip2px(100));
		setContentView(mRootView);
	}

	public void show(View view,float y) {

		view.getLocationInWindow(mLocation);
		Logger.d("daleshow", "loc--->x=" + mLocation[0]);
		// y is a caller-supplied position, and 110 dp is added below it; mLocation is only logged
		// and does not affect placement.
		showAtLocation(view, 0, (0 ), (int) y + UtilMetrics.dip2px(110));
		// isShowing guards the callback in case showAtLocation did not open the window.
		if (this.isShowing() && mClickTabListener != null) {
			mClickTabListener.onShow();
		}
	}

	@Override
	public void showAsDropDown(View anchor) {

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyt_all:
			// With no listener set, the tap does nothing and the popup stays open.
			if (mClickTabListener != null) {
				mClickTabListener.clickFilter(0);
				dismiss();
			}
			break;
		case R.id.lyt_my:
			if (mClickTabListener != null) {
				mClickTabListener.clickFilter(1);
				dismiss();
			}
			break;
		}
	}

}
