/*
 * A bottom-sheet style confirmation popup built from dynamic_del_layout, with a cancel and a
 * delete button. Callers open it with show or showAtLocation_2, because the plain showAtLocation
 * override does nothing. Any click, on either button or on the root view, slides the bottom panel
 * out and 300 ms later passes the clicked id to dimisss. dimisss calls the ConfirmListener only
 * for the delete button and dismisses the popup in every case.
 */
package com.fenrarex.diabetes.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.util.UtilMetrics;
import com.belvonix.xhb.lib.util.UtilUI;

public class DelConfirmDialog  extends PopupWindow implements View.OnClickListener {

    public Activity mContext;
    public Fragment fragment ;
    private View mView, cancel, btn_confirm,lyt_btm,lyt_content;
    private int measuredW,measuredH;
    private ConfirmListener confirmListener;
    @Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
	}
    public void showAtLocation_2(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

    public DelConfirmDialog(Activity context) {
    	this(context,0);
	}
    

    public int getMeasuredW() {
		return measuredW;
	}


	public int getMeasuredH() {
		return measuredH;
	}


	public void show(View v) {
    	int y = UtilMetrics.getScreenMetric().y - measuredH /2;
    	// Shows at the top-left of the parent's window with Gravity.TOP and zero offsets; the
    	// popup's size comes from initView.
    	showAtLocation_2(v, Gravity.TOP, 0,0 );
    }


    public DelConfirmDialog(Activity context, int index) {
		super(context,null,R.style.photoDialogTheme2);
        this.mContext = context;
        initView();
    }

    
    public DelConfirmDialog(Fragment fragment,int index ) {
    	this(fragment.getActivity());
    	this.fragment = fragment;
    }

	private void initView() {
		mView = (LayoutInflater.from(mContext)).inflate(
				R.layout.dynamic_del_layout, null);
		cancel = mView.findViewById(R.id.cancel);
		btn_confirm = mView.findViewById(R.id.del);
		lyt_btm = mView.findViewById(R.id.lyt_btm);
		lyt_content = mView.findViewById(R.id.lyt_content);
		cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lyt_btm.getLayoutParams();
		lyt_btm.setLayoutParams(layoutParams);
		measuredW = UtilMetrics.getScreenMetric().x;
		measuredH = UtilMetrics.getScreenMetric().y - UtilUI.getBarHeight();
		// The popup takes its size from lyt_content's layout params, replacing the screen-based
		// values set just above; MATCH_PARENT or WRAP_CONTENT there come through as their negative
		// constants, which setWidth and setHeight accept.
		measuredW = lyt_content.getLayoutParams().width;
		measuredH = lyt_content.getLayoutParams().height;
		this.setContentView(mView);
		this.setWidth(measuredW);
		this.setHeight(measuredH);
		// A non-null background, together with setOutsideTouchable, lets outside touches dismiss
		// the popup; setFocusable also lets the back key close it.
		this.setBackgroundDrawable(new BitmapDrawable());
		
		Animation animation =  AnimationUtils.loadAnimation(mContext,  R.anim.q_bottom_in); 
		lyt_btm.startAnimation(animation);
		mView.setOnClickListener(this);
		setOutsideTouchable(true);
		setFocusable(true);
	}

    @Override
	public void onClick(final View v) {
    	// The id is captured as final so the delayed Runnable can read it after onClick returns.
    	final int id = v.getId() ;
			Animation animation =  AnimationUtils.loadAnimation(mContext,  R.anim.q_bottom_out); 
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			lyt_btm.startAnimation(animation);
			// dismiss after the 300 ms slide-out animation
			lyt_btm.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dimisss(id);
				}
			}, 300);
	}

    public void dimisss(int id) {
    	{
			if (id == R.id.cancel) {
				dismiss();
			} else if (id == R.id.del) {// 确认删除
				// The listener is optional; without one, the delete button only closes the popup.
				if(confirmListener != null) {
					confirmListener.onConfirm();
				}
				dismiss();
			} else {
				dismiss();
			}
        }
    }
    
	public interface ConfirmListener {
		public void onConfirm();
	}

	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
}
