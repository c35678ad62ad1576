/*
 * Shows and edits the signed-in user's profile as rows of label and value, each row keyed by an
 * integer view id. Building the rows also sends the "5004" query, whose reply fills user and the
 * rows and adds rows for the user's role. Tapping a row opens a picker that writes into user and
 * into the row at once, while typed rows are copied into user only when saving. Avatar pictures
 * come back through the activity result handler, are resized and sent with "1004", and the save
 * button sends the whole user with "5005". The fields user, province, city and path are shared by
 * all of these steps, and user stays null until "5004" answers.
 */
package com.fenrarex.diabetes.act.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilItem;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.db.Area;
import com.fenrarex.diabetes.db.Tag;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.ui.pop.CityPop;
import com.fenrarex.diabetes.ui.pop.ItemTagDialog;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.db.DbHelperOrm;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilDate;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilSystem;
import com.belvonix.xhb.lib.util.UtilUI;
import com.touchon.widget.BasePop;
import com.touchon.widget.DateYMDDialog;
import com.touchon.widget.ItemData;
import com.touchon.widget.ItemDialog;
import com.touchon.widget.PhotoDialog;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.user_profile)
public class UserProfileAct extends QBaseAct {
	/**
	 * Request code for the hospital search screen; the result handler uses 1 and 2 for the two
	 * avatar picture sources.
	 */
	public static final int req_code = 50;
	@ViewById
	LinearLayout lyt_item, lyt_item2, lyt_item3;
	/**
	 * Not bound from the layout: getViewImage sets it to the avatar row's image so a new picture
	 * can be shown before upload finishes.
	 */
	ImageView iv_avater;

	/**
	 * One request object serves all three queries; onComplete tells them apart by query name.
	 */
	RequestServerSimple requestServerSimple;

	User user;
	/**
	 * Current region choice, used to pre-select CityPop and replaced when a new region is picked.
	 */
	Area province, city;
	/**
	 * Local path of the last resized avatar image; it is also sent with the "5005" save, and stays
	 * null if no picture was picked.
	 */
	String path;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the @AfterViews method, which then fills this navbar in setupNavbar.
		setNavbarView(R.layout.navbar_01);
	}

	@AfterViews
	void initUI() {
		setupNavbar();
		// Besides creating the request object this sends "5004"; setItemValue later finds rows by
		// id, so the rows below must exist by the time the reply is handled.
		initServer();
		initHdl();
		// Cleared first so building the rows again adds no duplicates. The first number given to
		// each row is its id, which setViewValue, the clickListener switch and initEditValue use
		// to find it.
		lyt_item.removeAllViews();
		// 头像
		lyt_item.addView(getViewImage(1, "头像", User.getCurrentUser().avatar));
		// 昵称
		lyt_item.addView(UtilItem.getViewEdit(2, "昵称",
				User.getCurrentUser().nickname, ""));
		// 性别
		lyt_item.addView(UtilItem.getView(3, "性别", User.getCurrentUser()
				.getSex(), clickListener));
		// 生日
		lyt_item.addView(UtilItem.getView(4, "生日",
				User.getCurrentUser().birthday, clickListener));
		// 地区
		lyt_item.addView(UtilItem.getView(5, "地区", "", clickListener));
		// Holds only the read-only role row, id 6, filled with the role text by setItemValue.
		lyt_item2.removeAllViews();
		// 角色
		lyt_item2.addView(UtilItem.getViewNotEdit(6, "角色", "", "", clickListener));
	}

	@Override
	public void setupNavbar() {
		setText(R.id.tv_nav_title, "基本资料");
		setAction(R.id.lyt_nav_left, hdlBack);
		setText(R.id.tv_nav_right, "保存");
		setAction(R.id.lyt_nav_left, hdlBack);
		// Picker rows already wrote into user; initEditValue adds the typed rows, then user goes
		// out as a JSON map together with path.
		setAction(R.id.lyt_nav_right, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user != null) {
					initEditValue();
					Hashtable<String, Object> hashMap = UtilItem.objToHash(user);
					System.out.print(hashMap.toString());
					QryMethod qryMethod = QryMethodFactory
							.getQryMethodProfile("5005", path,
									Constants.gson.toJson(hashMap));
					requestServerSimple.loadData(qryMethod);
				}
			}
		});
		setVisible(R.id.lyt_nav_right, View.VISIBLE);
	}

	/**
	 * Builds the avatar row with id 1; the result handler treats request codes 1 and 2 as the
	 * gallery and camera results that follow a tap here.
	 */
	private View getViewImage(int id, String name, String url) {
		View view = getLayoutInflater().inflate(R.layout.user_profile_item_image, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(name);
		ImageView iv_user = (ImageView) view.findViewById(R.id.iv_user);
		Constants.loadImage(iv_user, url);
		view.setId(id);
		iv_avater = iv_user;
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoDialog photoDialog = new PhotoDialog(UserProfileAct.this);
				photoDialog.show(v);
			}
		});
		return view;
	}

	private void initServer() {
		requestServerSimple = new RequestServerSimple(this) {

			@Override
			public void onComplete(BaseRsp rsp, boolean isCache) {
				String name = rsp.qryMethod.name;
				String result = rsp.response;
				try {
					if ("5004".equals(name)) {
						// The server copy replaces user completely, so later edits start from the
						// loaded values.
						user = Constants.gson.fromJson(result, User.class);
						setItemValue(user);
					} else if ("5005".equals(name)) {
						UtilUI.showToast(rsp.errmsg);
						// The message is shown either way; the screen closes only on errcode 0,
						// and the event below is posted after every reply.
						if (rsp.errcode == 0) {
							finish();
						}
						EventBus.getDefault().post(new EventType(3));
					} else if ("1004".equals(name)) {
						UtilUI.showToast(rsp.errmsg);
						if (rsp.errcode == 0) {
							// Only the returned avatar URL is kept. It is written to user, once
							// "5004" has filled it, and to the app-wide avatar.
							String avatar = new JSONObject(result).getString("avatar");
							if (user != null) user.avatar = avatar;
							FanApp.getInstance().setAvater(avatar);
						}
						EventBus.getDefault().post(new EventType(3));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The profile request goes out as soon as the request object exists.
		loadData();
	}

	private void loadData() {
		// The current user's id is sent as a string under "user_id".
		Hashtable hashtable = new Hashtable();
		hashtable.put("user_id", "" + User.getCurrentUser().user_id);
		requestServerSimple.loadData(QryMethodFactory.getQryMethod("5004",
				hashtable));
	}

	/**
	 * Fills the rows from a loaded user; setViewValue skips empty or "null" values, so such rows
	 * keep their placeholder text.
	 */
	private void setItemValue(User user) {
		setViewValue(3, user.getSex());
		setViewValue(2, user.nickname);
		setViewValue(4, user.birthday);
		try {
			// Region text is "province,city": provinces "A" and "B" give "A,B", a missing province
			// gives ",B", and neither gives "", which is skipped. A failing lookup only skips this
			// row.
			province = DbHelperOrm.query(Area.class, "id", user.province);
			city = DbHelperOrm.query(Area.class, "id", user.city);
			String name = "";
			if (province != null) {
				name = province.name;
			}
			if (city != null) {
				name += "," + city.name;
			}
			setViewValue(5, name);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setViewValue(lyt_item2, 6, Constants.getUserRole(user.user_role));
		initRole(user);
	}

	/**
	 * Role 2 gets a relation picker, role 3 gets name, position, job title, hospital and
	 * department rows, role 5 gets three typed rows, and any other role gets none.
	 */
	private void initRole(User user) {
		switch (user.user_role) {
		case 2:
			String name = Constants.getRelationStr(user.relation);
			View view = UtilItem.getView(10, "我是", name, "", clickListener);
			lyt_item3.addView(view);
			break;
		case 3:
			lyt_item3.addView(UtilItem.getViewEdit(7, "真实姓名",
					user.name));
			// Stored tag ids are turned into names from the local database; an unknown id shows as
			// empty text.
			Tag positionTag = DbHelperOrm.query(Tag.class, "id",
					user.position);
			String positionName = "";
			if (positionTag != null) {
				positionName = positionTag.name;
			}
			lyt_item3.addView(UtilItem.getView(8, "职位", positionName, clickListener));
			Tag jobTitleTag = DbHelperOrm.query(Tag.class, "id", user.job_title);
			String jobTitleName = "";
			if (jobTitleTag != null) {
				jobTitleName = jobTitleTag.name;
			}
			lyt_item3.addView(UtilItem.getView(9, "职称", jobTitleName, clickListener));
			lyt_item3
					.addView(UtilItem.getView(13, "医院", user.hospital_name, clickListener));
			Tag departmentTag = DbHelperOrm.query(Tag.class, "id",
					user.department);
			String departmentName = "";
			if (departmentTag != null) {
				departmentName = departmentTag.name;
			}
			lyt_item3.addView(UtilItem.getView(14, "科室", departmentName, clickListener));

			break;
		case 5:
			lyt_item3.addView(UtilItem.getViewEdit(7, "真实姓名",
					user.name));
			lyt_item3
					.addView(UtilItem.getViewEdit(11, "职位", user.position_title));
			lyt_item3.addView(UtilItem.getViewEdit(12, "公司", user.organization));
			break;

		}
	}

	/**
	 * Finds the row by id only inside the given container, so rows in lyt_item3 must be passed
	 * that container, and writes into its tv_tips; a null container, empty or "null" value, or
	 * missing row leaves everything unchanged.
	 */
	private void setViewValue(View viewItem, int id, String value) {
		if (viewItem != null) {
			if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
				View view = viewItem.findViewById(id);
				if (view != null) {
					TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
					tv_tips.setText(value);
				}
			}
		}
	}

	private void setViewValue(int id, String value) {
		setViewValue(lyt_item, id, value);
	}

	/**
	 * Shared by every tappable row: the row's current text pre-selects the dialog, and each choice
	 * writes an id or value into user and a label into the row. Nothing is sent until save.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialogs write into user, which is null until the "5004" response.
			if (user == null) return;
			final TextView tv_tips = (TextView) v.findViewById(R.id.tv_tips);
			String tempValue = tv_tips.getText().toString();
			switch (v.getId()) {
			case 3:// 性别
				ItemDialog itemDialog = new ItemDialog(UserProfileAct.this,
						tempValue, Constants.getSexItem(),
						new BasePop.PopComplteListener() {
							@Override
							public void getValue(Object value) {
								ItemData itemData = (ItemData) value;
								user.gender = itemData.id;
								tv_tips.setText(itemData.name);
							}
						});
				itemDialog.show(v);
				break;
			case 4:// 生日
				DateYMDDialog dateYMDDialog = new DateYMDDialog(
						UserProfileAct.this,
						new com.touchon.widget.DateYMDDialog.DialogDateListener() {

							@Override
							public void onDateSet(long data) {
								String value = UtilDate.LongTimerToString(
										UtilDate.DF_yyyy_MM_dd, data);
								tv_tips.setText(value);
								user.birthday = value;
							}
						}, tempValue);
				dateYMDDialog.show(v);
				break;
			case 5:// 地区
				// The callback sets user ids only for the parts that are not null and builds the
				// same "province,city" text as setItemValue.
				CityPop cityPop = new CityPop(UserProfileAct.this, province,
						city, new CityPop.CityPopComplteListener() {

							@Override
							public void getValue(Area province, Area city) {
								String name = "";
								if (province != null) {
									name = province.name;
									user.province = province.id;
								}
								if (city != null) {
									name += "," + city.name;
									user.city = city.id;
								}

								tv_tips.setText(name);
								UserProfileAct.this.province = province;
								UserProfileAct.this.city = city;
							}
						});
				cityPop.show(v);
				break;
			case 8:// 职位
				// Positions are the tags whose pid is "10".
				List<Tag> lists = DbHelperOrm.queryForAll(Tag.class,
						"pid", "10");
				ItemTagDialog itemTagDialog = new ItemTagDialog(
						UserProfileAct.this, tempValue, lists,
						new BasePop.PopComplteListener() {

							@Override
							public void getValue(Object value) {
								Tag itemData = (Tag) value;
								user.position = itemData.id;
								tv_tips.setText(itemData.name);
								// Job titles are tags whose pid is the chosen position id; the
								// first one becomes the new job title, and with none job_title is
								// cleared.
								List<Tag> lists = DbHelperOrm
										.queryForAll(Tag.class, "pid",
												user.position);
								if (lists == null || lists.size() == 0) {
									setViewValue(lyt_item3, 9, "");
									user.job_title = "";
								} else {
									setViewValue(lyt_item3, 9,
											lists.get(0).name);
									user.job_title = lists.get(0).id;
								}
							}
						});
				itemTagDialog.show(v);
				break;
			case 9:// 职称
				// Job titles depend on the position, so with no child tags the user is asked to
				// choose a position first.
				List<Tag> lists2 = DbHelperOrm.queryForAll(
						Tag.class, "pid", user.position);
				if (lists2 == null || lists2.size() == 0) {
					UtilUI.showToast("请选择职位");
				} else {
					ItemTagDialog itemTagDialog2 = new ItemTagDialog(
							UserProfileAct.this, tempValue, lists2,
							new BasePop.PopComplteListener() {

								@Override
								public void getValue(Object value) {
									Tag itemData = (Tag) value;
									user.job_title = itemData.id;
									tv_tips.setText(itemData.name);
								}
							});
					itemTagDialog2.show(v);
				}
				break;
			case 10:// 关系
				ItemDialog itemDialog2 = new ItemDialog(UserProfileAct.this,
						tempValue, Constants.getRelation(),
						new BasePop.PopComplteListener() {
							@Override
							public void getValue(Object value) {
								ItemData itemData = (ItemData) value;
								user.relation = itemData.id;
								tv_tips.setText(itemData.name);
							}
						});
				itemDialog2.show(v);
				break;
			case 13:// 医院
				// The chosen hospital comes back through the result handler under req_code.
				IntentUtil.startActivityforResult(UserProfileAct.this,
						SearchHospitalAct_.class,
						req_code);
				break;
			case 14:// 科室
				// Departments are the tags whose pid is "11".
				List<Tag> lists3 = DbHelperOrm.queryForAll(
						Tag.class, "pid", "11");
				ItemTagDialog itemTagDialog3 = new ItemTagDialog(
						UserProfileAct.this, tempValue, lists3,
						new BasePop.PopComplteListener() {

							@Override
							public void getValue(Object value) {
								Tag itemData = (Tag) value;
								user.department = itemData.id;
								tv_tips.setText(itemData.name);
							}
						});
				itemTagDialog3.show(v);
				break;
			}
		}
	};

	void initHdl() {
		// Handles only RESULT_OK results and returns false in every case.
		setHdlOnResult(new IManageActivityResult() {

			@Override
			public boolean manageActivityResult(QBaseAct baseAct,
					int requestCode, int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					switch (requestCode) {
					case 1:// 相册
						if (data != null) {
							Uri uri = data.getData();
							// Gallery: the content URI is turned into a file path, resized by
							// UtilImage.save with 480 and 800, shown at once and uploaded.
							path = UtilSystem
									.getPath(UserProfileAct.this, uri);
							path = UtilImage.save(path, 480, 800);
							if (!TextUtils.isEmpty(path)) {
								Constants.loadImage(iv_avater, path, true);
								updateAvater(path);
							}
						}
						break;
					case 2:// 拍照
						// Camera: the picture is read from the static UtilImage.filePath.
						if (!TextUtils.isEmpty(UtilImage.filePath)) {
							path = UtilImage.save(UtilImage.filePath, 480,
									800);
							User.getCurrentUser();
							Constants.loadImage(iv_avater, path, true);
							updateAvater(path);
						}
						break;
					case req_code:
						SearchHospitalAct.HospitalItem item = (SearchHospitalAct.HospitalItem) data
								.getSerializableExtra("EXTRA_DATA");
						// The hospital id goes into user and its name into row 13 of lyt_item3.
						setViewValue(lyt_item3, 13, item.name);
						user.hospital = item.id;
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Sends "1004" with the image path and the user id, showing a progress dialog; onComplete
	 * stores the returned avatar URL.
	 */
	private void updateAvater(String path) {
		User u = User.getCurrentUser();
		QryMethod method = QryMethodFactory.getQryMethod("1004", path, ""
				+ u.user_id);
		method.showDlg = true;
		requestServerSimple.loadData(method);
	}

	private void initEditValue() {
		// Only roles 3 and 5 have the 真实姓名 row: the others keep the name they signed up with.
		if (lyt_item3.findViewById(7) != null)
			user.name = UtilItem.getViewValue(lyt_item3, 7);
		// 昵称
		user.nickname = UtilItem.getViewValue(lyt_item, 2);
		// Rows 11 and 12 are read from lyt_item3 whatever the role, even though only role 5 adds
		// them.
		user.organization = UtilItem.getViewValue(lyt_item3, 12);
		user.position_title = UtilItem.getViewValue(lyt_item3, 11);
	}
}
