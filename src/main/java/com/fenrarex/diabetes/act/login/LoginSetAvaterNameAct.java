/*
 * Collects the avatar image and nickname during sign-up. Tapping the avatar hides the keyboard and
 * opens a PhotoDialog. The chosen image comes back through the result handler set in initHdl,
 * where it is scaled, shown, saved as the local path and uploaded as query "1004"; that reply sets
 * FanApp's avatar from its "avatar" field. Pressing reg needs an avatar and a non-empty name that
 * passes UtilMatcher.checkName, then stores the name and opens LoginSexAct. The server callback
 * handles a "1006" reply the same way when errcode is 0.
 */
package com.fenrarex.diabetes.act.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.SoftInputManager;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilMatcher;
import com.belvonix.xhb.lib.util.UtilSystem;
import com.belvonix.xhb.lib.util.UtilUI;
import com.touchon.widget.PhotoDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.login_avater_name)
public class LoginSetAvaterNameAct extends QBaseAct {
	@ViewById
	View navbar_top;
	@ViewById
	ImageView iv_avater;
	@ViewById
	EditText ed_name;
	@ViewById
	View lyt_name;
	RequestServerSimple requestServer;

	@AfterViews
	void initUI() {
		initHdl();
		// A stored name marks a return visit, so the temporary avatar and the name are restored.
		// On a first visit both stay as the layout sets them.
		if (FanApp.getInstance().getUserTableValue()
				.containsKey("name")) {
			FanApp.getInstance().loadAvaterTemp(iv_avater);
			ed_name.setText(FanApp.getInstance().getUserTableValue()
					.get("name").toString());
		}
		ed_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Passes the field's focus on to the surrounding layout, so that layout's selected
				// state shows while the name is being edited.
				lyt_name.setSelected(hasFocus);
			}
		});
		initServer();
		setupNavbar();
	}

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

	void initServer() {
		requestServer = new RequestServerSimple(this) {
			@Override
			public void onComplete(BaseRsp rsp, boolean isCache) {
				String result = rsp.response;
				// Replies are told apart by the query name set when the request was built.
				String name = rsp.qryMethod.name;
				if ("1006".equals(name)) {
					if (rsp.errcode == 0) {
						FanApp.getInstance()
								.addUserTableVaule(
										"name",
										LoginSetAvaterNameAct.this.ed_name
												.getText().toString());
						IntentUtil.startActivity(LoginSetAvaterNameAct.this,
								LoginSexAct_.class);
					} else {
						UtilUI.showToast(rsp.errmsg);
					}
				} else {
					try {
						if (rsp.errcode == 0) {
							// An avatar-upload reply carries JSON with an "avatar" string. A parse
							// failure is only printed and leaves FanApp's avatar unchanged.
							JSONObject jsonObject = new JSONObject(result);
							String avatar = jsonObject.getString("avatar");
							FanApp.getInstance().setAvater(avatar);
						} else {
							UtilUI.showToast(rsp.errmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	void initHdl() {
		setHdlOnResult(new IManageActivityResult() {

			@Override
			public boolean manageActivityResult(QBaseAct baseAct,
					int requestCode, int resultCode, Intent data) {
				// Only successful results are handled, and every path returns false.
				if (resultCode == RESULT_OK) {
					switch (requestCode) {
					case 1:
						if (data == null) {
							return false;
						}
						// Request code 1 delivers a content Uri in the Intent, which is first
						// turned into a file path.
						Uri uri = data.getData();
						String path = UtilSystem.getPath(
								LoginSetAvaterNameAct.this, uri);

						// Saves a copy scaled to 480 by 800. An empty result skips both the
						// preview and the upload.
						path = UtilImage.save(path, 480, 800);
						if (!TextUtils.isEmpty(path)) {
							Constants.loadImage(
									LoginSetAvaterNameAct.this.iv_avater, path,
									true);
							FanApp.getInstance().setLocalPath(path);
							User u = User.getCurrentUser();
							QryMethod method = QryMethodFactory.getQryMethod(
									"1004", path, ""
											+ u.user_id);
							// The request shows a dialog while the upload runs.
							method.showDlg = true;
							requestServer.loadData(method);
						}

						break;
					case 2:
						// Request code 2 reads the path left in UtilImage.filePath instead of the
						// Intent, then takes the same scale, preview and upload steps as code 1.
						if (!TextUtils.isEmpty(UtilImage.filePath)) {
							String tempPath = UtilImage.save(
									UtilImage.filePath, 480, 800);
							User u = User.getCurrentUser();

							Constants.loadImage(
									LoginSetAvaterNameAct.this.iv_avater,
									tempPath, true);

							FanApp.getInstance().setLocalPath(tempPath);

							QryMethod method = QryMethodFactory.getQryMethod(
									"1004", tempPath,
									"" + u.user_id);
							method.showDlg = true;
							requestServer.loadData(method);
						}
						break;
					}
				}

				return false;
			}
		});
	};

	@Click({ R.id.reg, R.id.iv_avater })
	void click(View v) {
		switch (v.getId()) {
		case R.id.iv_avater:
			SoftInputManager.getInstance(this).hideSoftInput(ed_name);
			PhotoDialog photoDialog = new PhotoDialog(this);
			photoDialog.show(v);
			break;

		case R.id.reg:
			String name = ed_name.getText().toString();
			String avater = FanApp.getInstance().getAvater();
			// Checks run in the order avatar, empty name, then name format, so only the first
			// failing check shows its toast.
			if (TextUtils.isEmpty(avater)) {
				UtilUI.showToast("请选择头像");
			} else if (TextUtils.isEmpty(name)) {
				UtilUI.showToast("请输入用户名");
			} else if (!UtilMatcher.checkName(name)) {
				UtilUI.showToast("20位字节，限字母、汉字、数字");
			} else {
				checkName(name);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Stores the field's text under "name" and moves on without contacting the server.
	 */
	private void checkName(String name) {
		FanApp.getInstance().addUserTableVaule("name",
				ed_name.getText().toString());
		IntentUtil.startActivity(this, LoginSexAct_.class);
	}
}
