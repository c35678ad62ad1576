/*
 * Handles the gender step of sign-up. It restores a stored choice from FanApp's user table, then
 * on reg stores 2 for female or 1 otherwise under "gender" and opens LoginRoleAct.
 */
package com.fenrarex.diabetes.act.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.screen.QBaseAct;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.login_sex)
public class LoginSexAct extends QBaseAct {
	@ViewById
	View navbar_top;
	@ViewById
	RadioButton rad_male, rad_female;
	@ViewById
	ImageView iv_avater;
	/**
	 * 1 for male and 2 for female; it is always overwritten in click() before being stored.
	 */
	private int gender = 1;// 默认为1

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setNavbarView(R.layout.navbar_01);
	}

	@Override
	public void setupNavbar() {
		setText(R.id.tv_nav_title, "");
		navbar_top.setBackgroundColor(getResources().getColor(R.color.main_bg));
		setAction(R.id.lyt_nav_left, hdlBack);

		setImage(R.id.iv_nav_left, R.drawable.title_back_login);
	}

	@AfterViews
	void initUI() {
		setupNavbar();
		if (FanApp.getInstance().getUserTableValue()
				.containsKey("gender")) {
			int tempgender = (Integer) FanApp.getInstance().getUserTableValue()
					.get("gender");
			// Only a stored 2 switches the radio to female. Any other value leaves the layout's
			// own default check.
			if (tempgender == 2) {
				rad_male.setChecked(false);
				rad_female.setChecked(true);
			}
		}
		FanApp.getInstance().loadAvaterTemp(iv_avater);
	}

	@Click({ R.id.reg })
	void click(View v) {
		switch (v.getId()) {
		case R.id.reg:
			// Read from the radio at tap time, so anything other than a checked female gives 1.
			if (rad_female.isChecked()) {
				gender = 2;
			} else {
				gender = 1;
			}
			FanApp.getInstance().addUserTableVaule("gender", gender);
			IntentUtil.startActivity(this, LoginRoleAct_.class);
			break;

		default:
			break;
		}
	}
}
