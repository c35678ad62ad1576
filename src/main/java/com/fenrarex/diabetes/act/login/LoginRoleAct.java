/*
 * Lets the user pick one of four roles during sign-up and decides where the flow goes next. initUI
 * restores an earlier choice from FanApp's shared user table by simulating a click on the matching
 * layout, so the same clickCheckRole path sets value and the highlight. Pressing reg stores value
 * under "user_role". Role 4 sends the whole user table as query "1002" and opens RecommendAct only
 * when the reply has errcode 0, while roles 1 to 3 open LoginRole2Act. initServer must run before
 * reg is tapped, since requestServer is null until then.
 */
package com.fenrarex.diabetes.act.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.login_role)
public class LoginRoleAct extends QBaseAct {
	@ViewById
	View navbar_top;
	@ViewById
	ImageView iv_avater;

	RequestServerSimple requestServer;
	/**
	 * Role code 1 to 4, matching lyt_1 to lyt_4. It stays 1 when a stored role falls outside 1 to
	 * 4, because initUI then clicks nothing.
	 */
	int value = 1;// 默认为1
	/**
	 * The highlighted layout, kept so resetView can undo its look. It is null before the first
	 * click.
	 */
	View selectView;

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
		initServer();
		if (FanApp.getInstance().getUserTableValue()
				.containsKey("user_role")) {
			// The stored value is cast to Integer, so the table must hold an int here, as click()
			// stores it.
			int tempgender = (Integer) FanApp.getInstance().getUserTableValue()
					.get("user_role");
			switch (tempgender) {
			case 1:
				// performClick goes through clickCheckRole, giving the same value and highlight as
				// a real tap; for example, a stored 3 gives value 3 and lyt_3 selected.
				findViewById(R.id.lyt_1).performClick();
				break;
			case 2:
				findViewById(R.id.lyt_2).performClick();
				break;
			case 3:
				findViewById(R.id.lyt_3).performClick();
				break;
			case 4:
				findViewById(R.id.lyt_4).performClick();
				break;

			default:
				break;
			}
		} else {
			findViewById(R.id.lyt_1).performClick();
		}
		FanApp.getInstance().loadAvaterTemp(iv_avater);
	}

	@Click({ R.id.lyt_1, R.id.lyt_2, R.id.lyt_3, R.id.lyt_4 })
	void clickCheckRole(View view) {
		switch (view.getId()) {
		case R.id.lyt_1:
			value = 1;
			break;
		case R.id.lyt_2:
			value = 2;
			break;
		case R.id.lyt_3:
			value = 3;
			break;
		case R.id.lyt_4:
			value = 4;
			break;
		default:
			break;
		}
		// The old selection is cleared before the new one is styled and stored. Tapping the same
		// layout again clears it, then selects it again.
		resetView();
		selectedView(view);
		selectView = view;

	}

	private void resetView() {
		if (selectView != null) {
			selectView.setSelected(false);
			// Each role layout is cast to a ViewGroup whose first child is its TextView label;
			// selectedView relies on the same shape.
			TextView textView = (TextView) ((ViewGroup) selectView)
					.getChildAt(0);
			textView.setTextColor(getResources().getColor(
					R.color.tv_color_charcoal));
		}
	}

	private void selectedView(View view) {
		TextView textView = (TextView) ((ViewGroup) view).getChildAt(0);
		textView.setTextColor(getResources().getColor(R.color.white));
		view.setSelected(true);
	}

	@Click(R.id.reg)
	void click(View v) {
		switch (v.getId()) {
		case R.id.reg:
			FanApp.getInstance().addUserTableVaule("user_role", value);
			// Only role 4 contacts the server here; the other roles continue sign-up on the next
			// screen.
			if (value == 4) {
				requestServer
						.loadData(QryMethodFactory.getQryMethod(
								"1002", FanApp
										.getInstance().getUserTableValue()));
			} else {
				IntentUtil.startActivity(this, LoginRole2Act_.class);
			}
			break;

		default:
			break;
		}
	}

	void initServer() {
		requestServer = new RequestServerSimple(this) {
			@Override
			public void onComplete(BaseRsp rsp, boolean isCache) {
				UtilUI.showToast(rsp.response);
				// Only errcode 0 marks the current User as logged in and saves it before
				// RecommendAct opens.
				if (rsp.errcode == 0) {
					User user = User.getCurrentUser();
					user.isloginSuccess=true;
					User.updateCurrentUser(user);
					IntentUtil.startActivity(LoginRoleAct.this,
							RecommendAct_.class);
				}
				UtilUI.showToast(rsp.errmsg);
			}
		};
	}
}
