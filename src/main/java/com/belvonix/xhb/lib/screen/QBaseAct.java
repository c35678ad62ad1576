/*
 * Base activity that can wrap each screen's layout under a navigation bar, plus shortcuts for
 * setting views. A subclass calls setNavbarView before setContentView, which then builds
 * q_act_base and fills its two slots; without a navbar the layout is set as it is. Activity
 * results go first to the optional handler from setHdlOnResult. Screens close through
 * finishWithAnim to get the slide-out transition.
 */
package com.belvonix.xhb.lib.screen;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvonix.xhb.lib.util.SoftInputManager;
import com.fenrarex.diabetes.R;

/**
 * 界面基类：顶部导航栏 + 内容
 */
public class QBaseAct extends FragmentActivity {

	/** 导航栏布局，0 为无导航栏 */
	private int navbarRes;

	/**
	 * Holds at most one handler; a later setHdlOnResult replaces the earlier one.
	 */
	private IManageActivityResult hdlOnResult;

	/** 返回：带动画关闭当前界面 */
	public View.OnClickListener hdlBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finishWithAnim(QBaseAct.this);
		}
	};

	/**
	 * Call before setContentView: the navbar is then placed above the content.
	 */
	public void setNavbarView(int layoutRes) {
		// Has no effect on a layout that is already set; only the next setContentView reads it.
		navbarRes = layoutRes;
	}

	/**
	 * With a navbar set, builds q_act_base with the navbar in lyt_navbar and the layout in
	 * lyt_content; otherwise the layout alone.
	 */
	@Override
	public void setContentView(int layoutResID) {
		if (navbarRes == 0) {
			super.setContentView(layoutResID);
			return;
		}
		LayoutInflater inflater = getLayoutInflater();
		// q_act_base must contain ViewGroups with the ids lyt_navbar and lyt_content. The navbar
		// and the content are inflated into them and attached.
		View root = inflater.inflate(R.layout.q_act_base, null);
		inflater.inflate(navbarRes, (ViewGroup) root.findViewById(R.id.lyt_navbar));
		inflater.inflate(layoutResID, (ViewGroup) root.findViewById(R.id.lyt_content));
		super.setContentView(root);
	}

	/** 子类设置导航栏内容 */
	public void setupNavbar() {
	}

	/**
	 * The view must exist in the current layout and be a TextView, or this throws.
	 */
	public void setText(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(text);
	}

	public void setAction(int viewId, View.OnClickListener l) {
		findViewById(viewId).setOnClickListener(l);
	}

	public void setImage(int viewId, int drawableRes) {
		((ImageView) findViewById(viewId)).setImageResource(drawableRes);
	}

	public void setVisible(int viewId, int visibility) {
		findViewById(viewId).setVisibility(visibility);
	}

	public void setHdlOnResult(IManageActivityResult hdl) {
		hdlOnResult = hdl;
	}

	/**
	 * The handler sees the result first; when it returns true the default handling is skipped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When there is no handler, or the handler returns false, the activity's own handling
		// runs.
		if (hdlOnResult == null || !hdlOnResult.manageActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 隐藏软键盘 */
	public void toggleSoftInput(EditText editText) {
		SoftInputManager.getInstance(this).hideSoftInput(editText);
	}

	public static void finishWithAnim(Activity act) {
		act.finish();
		// Called right after finish, so the closing screen uses q_left_in and q_right_out instead
		// of the default transition.
		act.overridePendingTransition(R.anim.q_left_in, R.anim.q_right_out);
	}

	public interface IManageActivityResult {
		boolean manageActivityResult(QBaseAct act, int requestCode, int resultCode, Intent data);
	}
}
