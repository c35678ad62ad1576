/*
 * Edits an exercise plan passed in as an extra. It shows intensity, daily duration and days per
 * week as rows, mirrors each choice into a string map, and posts that map to the server as query
 * 5024 when the user saves. Each change of intensity or duration also recomputes the two figures
 * shown in tips and tips1 through updateHost. hashMap is the shared state: initUI seeds it from
 * program, the row handlers overwrite single keys, and updateData adds user_id and sends it.
 * initServer must run before any save, since updateData uses the request object it creates.
 */
package com.fenrarex.diabetes.act.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilItem;
import com.fenrarex.diabetes.UtilsBroadcast;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;
import com.touchon.widget.BasePop;
import com.touchon.widget.ItemData;
import com.touchon.widget.ItemDialog;
import com.touchon.widget.NumberIntPop;

import java.util.HashMap;
import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 运动处方
 */
@EActivity(R.layout.sport_target)
public class SportTargetAct extends QBaseAct implements View.OnClickListener {
	@ViewById
	LinearLayout lyt_item, lyt_item2;
	@ViewById
	TextView tips, tips1;
	@Extra("EXTRA_DATA")
	ProgramAct.Program program;
	/**
	 * Request parameters for the save call, keyed by server field name. Each editor overwrites its
	 * own key, so a save sends the latest value of every field, including fields the user never
	 * touched.
	 */
	HashMap hashMap = new HashMap<String, String>();
	/**
	 * Created in initServer; its onComplete handles the save reply.
	 */
	RequestServerSimple requestServerSimple;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavbarView(R.layout.navbar_01);
	}

	@AfterViews
	void initUI() {
		setupNavbar();
		initServer();
		// All three fields are seeded so that a save without edits still sends the plan's current
		// values.
		hashMap.put("sports_mode", program.sports_mode);
		hashMap.put("sports_time", program.sports_time);
		hashMap.put("sports_frequency", program.sports_frequency);
		String name = "";
		// Modes are 1-based while the sport type list is 0-based, so mode 1 maps to index 0. A
		// mode outside the list throws, which leaves name empty so the row shows the select hint
		// instead.
		try {
			ItemData itemData = Constants.getSportType().get(
					Integer.valueOf(program.sports_mode) - 1);
			name = itemData.name;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Row ids 1 and 3 are what onClick switches on to pick the editor.
		lyt_item.addView(getView(1,
				"每天有氧活动强度", name, ""));
		lyt_item.addView(UtilItem.getViewEditForType(2, "每天有氧活动时长", program.sports_time, "分钟", 2, new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text is ignored, so clearing the field keeps the last accepted duration.
				// Values above 500 only raise a toast and are not stored; any other value updates
				// program, the map and the derived figures at once.
				if (!TextUtils.isEmpty(s)) {
					int temp = Integer.parseInt(s.toString());
					if (temp > 500) {
						UtilUI.showToast("输入错误,1-500");
					} else {
						program.sports_time = temp + "";
						hashMap.put("sports_time", temp + "");
						updateHost(program.sports_mode, temp);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		}));
		lyt_item.addView(getView(3, "每周有氧活动天数",
				program.sports_frequency, "天/周"));

		// Fills the derived figures on open; a duration that cannot be parsed skips the
		// calculation rather than aborting setup.
		try {
			updateHost(program.sports_mode, Integer.parseInt(program.sports_time));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setupNavbar() {
		setText(R.id.tv_nav_title, "运动方案");
		setAction(R.id.lyt_nav_left, hdlBack);
		setText(R.id.tv_nav_right, "保存");
		setAction(R.id.lyt_nav_left, hdlBack);
		// Saving from the nav bar and from the save view both go through updateData.
		setAction(R.id.lyt_nav_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateData();
			}
		});
		setVisible(R.id.lyt_nav_right, View.VISIBLE);
	}

	/**
	 * Builds one tappable row and shows a hint instead of text when the value is empty. The row id
	 * is set so that onClick can tell rows apart, and the activity itself is the click listener.
	 */
	private View getView(int id, String name, String value, String unit) {
		View view = getLayoutInflater().inflate(R.layout.user_profile_item,
				null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
		tv_tips.setTextColor(getResources().getColor(R.color.tv_color_inkiness));
		if (TextUtils.isEmpty(value)) {
			tv_tips.setHint("请选择");
		} else {
			tv_tips.setText(value);
		}
		tv_name.setText(name);
		tv_unit.setText(unit);
		view.setId(id);
		view.setOnClickListener(this);
		return view;
	}

	@Click(R.id.save)
	void click(View v) {
		switch (v.getId()) {
			case R.id.save:
				updateData();
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(final View v) {
		// Each row holds its current value in tv_tips, which is passed to the picker as the
		// preselection and overwritten with the choice.
		final TextView tv_value = (TextView) v.findViewById(R.id.tv_tips);
		int start = 1;
		int end = 7;
		switch (v.getId()) {
			// Intensity uses a list dialog and returns early, so only numeric rows reach the
			// number picker below.
			case 1:// 运动强度
				ItemDialog itemDialog = new ItemDialog(SportTargetAct.this, tv_value.getText().toString(),
						Constants.getSportType(), new BasePop.PopComplteListener() {
					@Override
					public void getValue(Object value) {
						ItemData itemData = (ItemData) value;
						tv_value.setText(itemData.name);
						try {
							// sports_mode is set before the duration is parsed, so an unparsable
							// duration only skips updateHost and the map still receives the new
							// mode.
							program.sports_mode = itemData.id;
							updateHost(itemData.id, Integer.parseInt(program.sports_time));
						} catch (Exception e) {
							e.printStackTrace();
						}
						hashMap.put("sports_mode", itemData.id + "");
					}
				});
				itemDialog.show(v);
				return;
			case 3:// 天数
				end = 7;
			default:
				break;
		}
		// Numeric rows pick an integer from start to end, which is 1 to 7 here.
		NumberIntPop intPop = new NumberIntPop(SportTargetAct.this, tv_value.getText().toString(), start, end, new BasePop.PopComplteListener() {
			@Override
			public void getValue(Object value) {
				int temp = (int) value;
				// The map key follows the row id: id 3 writes sports_frequency, id 2 writes
				// sports_time, and any other id falls back to sports_mode.
				String key = "sports_mode";
				switch (v.getId()) {
					case 2:
						key = "sports_time";
						break;
					case 3:
						key = "sports_frequency";
						break;

					default:
						break;
				}
				hashMap.put(key, temp + "");
				tv_value.setText(temp + "");
			}
		});
		intPop.show(v);
	}

	private void initServer() {
		requestServerSimple = new RequestServerSimple(this) {
			@Override
			public void onComplete(BaseRsp rsp, boolean isCache) {
				String name = rsp.qryMethod.name;
				String result = rsp.response;
				// Only the save query is handled. An errcode of 0 broadcasts a refresh for the
				// plan and closes this screen; a nonzero code or an unparsable body keeps the
				// screen open with a failure toast.
				if ("5024".equals(name)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("errcode");
						if(code==0) {
							UtilsBroadcast.sendBroadcast(UtilsBroadcast.ACTION_FLUSH_PROGRAM);
							UtilUI.showToast("保存成功");
							IntentUtil.finish(SportTargetAct.this);
						}else {
							UtilUI.showToast("保存失败");
						}
					} catch (Exception e) {
						UtilUI.showToast("保存失败");
						e.printStackTrace();
					}
				}
			}
		};
	}

	private void updateData() {
		// user_id is added at send time, taken from whoever is logged in at that moment.
		hashMap.put("user_id", User.getCurrentUser().user_id + "");
		// The map is copied into a Hashtable, which accepts no null keys or values, so every entry
		// must be non-null at save time.
		Hashtable hashtable = new Hashtable();
		hashtable.putAll(hashMap);
		requestServerSimple.loadData(QryMethodFactory
				.getQryMethod("5024", hashtable));
	}

	/**
	 * Derives two figures from mode and duration. The divisor is 30, 20, 10 or 5 for modes 1 to 4
	 * and 5 for any other mode; then cart = time*80/divisor with integer division, and tip =
	 * cart*37. For example, mode 2 with 30 minutes gives 30*80/20 = 120 and 120*37 = 4440.
	 */
	private void updateHost(int mode, int time) {
		int nuit=30;
		switch (mode){
			case 1:
				nuit=30;
				break;
			case 2:
				nuit=20;
				break;
			case 3:
				nuit=10;
				break;
			case 4:
				nuit=5;
				break;
			default:
				nuit=5;
				break;

		}
		int cart=time*80/nuit;
		int tip=cart*37;
		tips.setText(""+cart);
		tips1.setText(""+tip);
	}
}
