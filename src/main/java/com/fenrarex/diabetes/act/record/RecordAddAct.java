/*
 * Lets the user add a new blood-sugar record, or edit one passed in as an extra, and then upload
 * or delete it through a single request object. After the views are bound, initUI picks the mode
 * and builds each data row as an inflated view with a numeric id: 1 time, 2 glucose, 3 calories, 5
 * insulin, 6 add-other, 7 glycated value and 10 drug. Row clicks reach onClick, which branches on
 * that id. Pickers and child screens write into tempRecord or into row views and tags, and save()
 * reads these back into one JSON body. Server replies arrive in one onComplete callback that
 * branches on the request name, and photo paths enter the images and checkImages lists through
 * activity results and EventBus events.
 */
package com.fenrarex.diabetes.act.record;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilItem;
import com.fenrarex.diabetes.Util.UtilRecord;
import com.fenrarex.diabetes.act.album.PreviewAlbumActivity_;
import com.fenrarex.diabetes.act.together.adapter.UploadPicGdAdapter;
import com.fenrarex.diabetes.act.user.model.ProgramDrug;
import com.fenrarex.diabetes.act.user.program.ProgramDrugListAct_;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.MarkInfo;
import com.fenrarex.diabetes.model.MarkItem;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.model.record.Record.RecordImage;
import com.fenrarex.diabetes.model.record.RecordItem;
import com.fenrarex.diabetes.ui.GridViewWithHeaderAndFooter;
import com.fenrarex.diabetes.ui.MarkView;
import com.fenrarex.diabetes.ui.MessageDlg;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilDate;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilMetrics;
import com.belvonix.xhb.lib.util.UtilSystem;
import com.belvonix.xhb.lib.util.UtilUI;
import com.touchon.widget.BasePop;
import com.touchon.widget.DateHHMMDialog;
import com.touchon.widget.NumberFloatPop;
import com.touchon.widget.PhotoDialog;
import com.touchon.widget.SingleChoicePop;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.record_add)
public class RecordAddAct extends QBaseAct implements OnClickListener,
		MarkView.OnMarkViewIsChoose {

	@ViewById
	LinearLayout lyt_item, lyt_item_drug, lyt_photo, lyt_item_other;

	@ViewById
	EditText ed_remark;

	@ViewById
	TextView tv_photo;

	@ViewById
	GridViewWithHeaderAndFooter picGv;

	private UploadPicGdAdapter uploadPicGdAdapter;

	@ViewById
	View lyt_share;

	@ViewById
	ImageView iv_share;

	@ViewById
	MarkView markview;
	/**
	 * Record to edit; null means a new record is being added, which is how markRecord picks the
	 * mode.
	 */
	@Extra("EXTRA_DATA")
	Record record;

	/**
	 * Working record that the pickers and save() write to; in edit mode it is the same object as
	 * record, so changes also reach the extra's instance.
	 */
	private Record tempRecord;

	/**
	 * Glycated-value row (id 7) and examination section; for new records both start hidden until
	 * the add-other result reveals them, and save() only sends sugars while viewSugars is visible.
	 */
	View viewSugars, viewCheck;
	/**
	 * Drug or insulin row whose value area was tapped last, so setRecordView knows which row the
	 * req_update_drug result should fill.
	 */
	View recordView;

	/**
	 * When true, the next photo result goes to checkImages and the check section's strip; when
	 * false it goes to images and the grid adapter. Each photo entry point sets it just before
	 * opening the dialog.
	 */
	boolean checkImageAdd;// 检查新增照片

	/** 编辑 */
	public boolean edit;
	/**
	 * Share flag sent by save(); initUI sets it to 1, and save() recomputes it from iv_share's
	 * selected state.
	 */
	private int share;

	/**
	 * Request codes for the add-other screen and the drug list; photo results arrive in initHdl
	 * under codes 1 and 2.
	 */
	public static final int req_add = 19, req_add_drug = 20,
			req_update_drug = 21;
	/**
	 * Values the add-other screen returns in EXTRA_DATA to say which section to reveal;
	 * record_type_drug is also the item type given to drug rows.
	 */
	public static int record_type_drug = 2, record_type_check = 3,
			record_type_sug = 4;

	MessageDlg messageDlg;

	LinearLayout lyt_photo_check;

	private List<RecordItem> drugs = new ArrayList<RecordItem>();

	RequestServerSimple requestServer;

	/**
	 * Photos of the record itself, which are shown in the grid and sent by save(), and photos of
	 * the examination section.
	 */
	List<RecordImage> images = new ArrayList<Record.RecordImage>();
	List<RecordImage> checkImages = new ArrayList<Record.RecordImage>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavbarView(R.layout.navbar_01);
		// Paired with the unregister in onDestroy; while registered, onEvent receives the posted
		// photo path lists.
		EventBus.getDefault().register(this);
	}

	@AfterViews
	void initUI() {
		// Order matters: initServer must run before loadMarkData uses requestServer. markRecord
		// must set edit and tempRecord before setupNavbar and initUIValue read them.
		// initPhoneAdapter runs last so the grid starts with the images loaded from a saved
		// record.
		initHdl();
		initServer();
		markRecord();
		setupNavbar();
		initUIValue(tempRecord);
		share = 1;
		iv_share.setSelected(true);

		// Added after initUIValue, so lyt_item_other's children are the insulin row, glycated row,
		// examination section and then this add-other row; getInsulin relies on the insulin row
		// being child 0.
		lyt_item_other.addView(getItemView(6, R.drawable.icon_info, "添加其他数据",
				""));
		
		markview.setWidthMargin(UtilMetrics.dip2px(20));
		loadMarkData();
		initPhoneAdapter();
	}

	private void initPhoneAdapter() {

		uploadPicGdAdapter = new UploadPicGdAdapter(this, getDataArray());
		picGv.setAdapter(uploadPicGdAdapter);

		picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The last grid position opens the photo source dialog for main photos. Any other
				// position opens the preview at that index with all paths, and deleting is allowed
				// there.
				if (position == (uploadPicGdAdapter.getCount() - 1)) {
					checkImageAdd = false;
					PhotoDialog photoDialog = new PhotoDialog(RecordAddAct.this);
					photoDialog.show(view);
					return;
				}
				ArrayList<String> urlList = createListData(uploadPicGdAdapter.getmList());
				if(urlList.size()>0) {
					PreviewAlbumActivity_.intent(RecordAddAct.this).currentPostion(position).mImageUrls(urlList).canDel(true).start();
				}
			}
		});
	}

	/**
	 * 解析数据
	 *
	 * @param mList
	 * @return
	 */
	private ArrayList<String> createListData(Vector<Record.RecordImage> mList) {
		// Keeps the adapter's order, so the preview index matches the tapped grid position.
		ArrayList<String> mDatas = new ArrayList<String>();
		for (int i = 0; i < mList.size(); i++) {
			mDatas.add(mList.get(i).path);
		}
		return mDatas;
	}

	private void markRecord() {
		// In edit mode the share toggle is hidden. A new record starts at the current date and
		// hh:mm time, with zero values and the placeholder insulin label.
		if (record != null) {
			tempRecord = record;
			edit = true;
			lyt_share.setVisibility(View.GONE);
		} else {
			edit = false;
			tempRecord = new Record();
			tempRecord.date = UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd,
					System.currentTimeMillis());
			tempRecord.record_time = UtilDate.LongTimerToString(
					UtilDate.DF_hhmm, System.currentTimeMillis());
			tempRecord.glycemic = 0;
			tempRecord.heat = 0;
			tempRecord.remark = "";
			tempRecord.sugars = "0";
			tempRecord.insulin = "选择方案";
			tempRecord.insulin_dosage = "";
		}
	}

	private void initUIValue(Record record) {
		// Rows in lyt_item get ids 1 to 3 so that onClick and UtilItem.getEditValue2 can find
		// them; the time row shows the date as its tip text.
		lyt_item.addView(getItemView(1, R.drawable.icon_time_2, "时间",
				record.record_time, record.date, null));
		
		lyt_item.addView(UtilItem.getViewEditForTypeRecord(2,
				R.drawable.icon_blood, "血糖", record.glycemic + "", "mmol/l", 2));
		lyt_item.addView(UtilItem.getViewEditForTypeRecord(3,
				R.drawable.icon_eat, "热量", record.heat + "", "大卡", 1));
		
		 ed_remark.setText(record.remark);
		
		// Saved image paths arrive as one comma-separated string, and each becomes a non-local
		// entry in images. addRecordImageView adds nothing here because checkImageAdd is still
		// false, so these photos appear only through the grid.
		if (!TextUtils.isEmpty(record.images)) {
			String[] imageStr = record.images.split(",");
			if (imageStr != null && imageStr.length > 0) {
				for (String str : imageStr) {
					RecordImage recordImage = new RecordImage();
					recordImage.path = str;
					recordImage.isLocal = false;
					images.add(recordImage);
					addRecordImageView(recordImage);
				}
			}
		}
		
		RecordItem recordItem;
		recordItem = new RecordItem();
		recordItem.type = 1;
		
		// A new record carries the placeholder label, so it takes the else branch with the
		// record's insulin_id and dosage; the row gets a tag only if that id is nonzero.
		if(TextUtils.isEmpty(tempRecord.insulin)){
			recordItem.name="选择方案";
			recordItem.dosage="";
		}else{
			recordItem.id=tempRecord.insulin_id;
			recordItem.name=tempRecord.insulin;
			recordItem.dosage=tempRecord.insulin_dosage;
		}
		
		lyt_item_other.setId(5);
		lyt_item_other.addView(getItemViewDrug(5,R.drawable.icon_injection,recordItem));
		
		/*添加其他*/
		if (edit && !TextUtils.isEmpty(tempRecord.sugars)) {
			// In edit mode a non-empty saved value is shown; otherwise the row starts hidden at 0
			// until the add-other screen reveals it.
			viewSugars = UtilItem.getViewEditForTypeRecord(7,
					R.drawable.icon_tanghua, "糖化", tempRecord.sugars, "%", 2);
			viewSugars.setVisibility(View.VISIBLE);
		} else {
			viewSugars = UtilItem.getViewEditForTypeRecord(7,
					R.drawable.icon_tanghua, "糖化", "0", "%", 2);
			viewSugars.setVisibility(View.GONE);
		}
		lyt_item_other.addView(viewSugars);
		viewCheck = getViewCheck();
		if (edit && !TextUtils.isEmpty(tempRecord.examinations)) {
			viewCheck.setVisibility(View.VISIBLE);
		} else {
			viewCheck.setVisibility(View.GONE);
		}
		lyt_item_other.addView(viewCheck);

		/** 得到药物 */
		if (record.dose_list != null && record.dose_list.size() > 0) {
			// Each saved dose becomes a drug row tagged with its drug id. With no doses a single
			// placeholder row is added, so lyt_item_drug always ends up with at least one row.
			for (Record.DoseList dose : record.dose_list) {
				recordItem = new RecordItem();
				recordItem.name = dose.drug;
				recordItem.dosage = dose.dosage;
				recordItem.id = dose.drug_id;
				recordItem.type = record_type_drug;
				lyt_item_drug.addView(getItemViewDrug(10,
						R.drawable.icon_medicine, recordItem));
			}
		} else {
			RecordItem recordItem1 = new RecordItem();
			recordItem1.name = "选择方案";
			recordItem1.type = record_type_drug;
			lyt_item_drug.addView(getItemViewDrug(10, R.drawable.icon_medicine,
					recordItem1));
		}
	}

	@Override
	public void setupNavbar() {
		// In edit mode the submit view, which deletes, is shown; both modes save through the right
		// navbar action.
		if (edit) {
			findViewById(R.id.submit).setVisibility(View.VISIBLE);
			setText(R.id.tv_nav_title, "编辑数据");
			setAction(R.id.lyt_nav_left, hdlBack);
		} else {
			setText(R.id.tv_nav_title, "添加数据");
		}
		setText(R.id.tv_nav_right, "保存");
		setAction(R.id.lyt_nav_left, hdlBack);
		setAction(R.id.lyt_nav_right, new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		setVisible(R.id.lyt_nav_right, View.VISIBLE);
	}

	void initServer() {
		requestServer = new RequestServerSimple(this) {

			@Override
			public void onComplete(BaseRsp rsp, boolean isFromCache) {
				// Replies are told apart by request name. Exceptions are only logged, so a
				// malformed reply leaves the screen open.
				String result = rsp.response;
				String name = rsp.qryMethod.name;
				if (name.equals("3010")) {
					try {
						JSONObject js = new JSONObject(result);
						int record_id = js.getInt("record_id");
						// Only a positive record_id counts as success; an EventType(2) is then
						// posted before the screen closes.
						if (record_id > 0) {
							if (edit) {
								UtilUI.showToast("修改成功");
							} else {// 信息添加成功
								UtilUI.showToast("添加成功");
								if (share == 1) {
								}
							}
							EventBus.getDefault().post(
									new EventType(2));
							RecordAddAct.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (name
						.equals("3012")) {
					try {
						// errcode 0 closes the screen with RESULT_OK; any other code shows the
						// server's message and the screen stays.
						if (rsp.errcode == 0) {
							UtilUI.showToast("删除成功");
							EventBus.getDefault().post(
									new EventType(2));
							RecordAddAct.this.setResult(RESULT_OK);
							RecordAddAct.this.finish();
						} else
							UtilUI.showToast(rsp.errmsg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (name.equals("0030")) {
					try {
						MarkInfo markInfo = Constants.gson.fromJson(result,
								MarkInfo.class);
						// Tag list from request 0030; an empty or missing list leaves the mark
						// view unchanged.
						if (markInfo.tag_list != null
								&& markInfo.tag_list.size() > 0)
							initMarkViewItems(markInfo.tag_list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/** 得到一行内容 */
	private View getItemView(int id, int resId, String name, String value,
			String tips, String unit) {
		// Tips and unit views are hidden when their text is empty. Setting the row's id and this
		// activity as click listener lets onClick branch on the id.
		View view = getLayoutInflater().inflate(R.layout.record_add_item, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
		TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);

		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(resId);
		
		
		tv_name.setText(name);
		if (TextUtils.isEmpty(tips)) {
			tv_tips.setVisibility(View.GONE);
		} else {
			tv_tips.setText(tips);
			tv_tips.setVisibility(View.VISIBLE);
		}
		
		if (TextUtils.isEmpty(unit)) {
			tv_unit.setVisibility(View.GONE);
		} else {
			tv_unit.setText(unit);
			tv_unit.setVisibility(View.VISIBLE);
		}
		
		view.setId(id);
		view.setOnClickListener(this);

		// An empty value leaves the text blank, so the "请选择" hint shows instead.
		if(TextUtils.isEmpty(value)){
			tv_value.setHint("请选择");
		}
		tv_value.setText(value);
		return view;
	}

	/** 得到一行内容 */
	private View getItemView(int id, int resId, String name, String value) {
		return getItemView(id, resId, name, value, null, null);
	}

	/** 得到药物一行内容 */
	private View getItemViewDrug(final int id, int resId,
			final RecordItem recordItem) {
		// Builds an insulin row (type 1) or a drug row (type 2). The tag holds the selected drug
		// id and is set only when the id is nonzero; getDrugJson and getInsulin treat a missing or
		// empty tag as nothing chosen.
		final View view = getLayoutInflater().inflate(R.layout.record_add_item_drug,
				null);

		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
		final TextView tv_value2 = (TextView) view.findViewById(R.id.tv_value2);
		final TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
		TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
		view.setId(id);
		if (recordItem.id != 0)
			view.setTag(recordItem.id);
		
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_value.setText(recordItem.name);
		iv_icon.setImageResource(resId);
		switch (recordItem.type) {
		case 1:
			tv_name.setText("胰岛素注射");
			tv_name2.setText("注射用量");
			tv_unit.setText("u");
			break;

		case 2:
			tv_name.setText("药物服用");
			tv_name2.setText("服用数量");
			tv_unit.setText("粒");
			break;
		default:
			break;
		}

		tv_value2.setText(recordItem.dosage);
		view.findViewById(R.id.lyt_value).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Remembers this row in recordView before opening the drug list with the
						// item type, so the req_update_drug result updates this row.
						recordView = view;
						Intent intent = new Intent(RecordAddAct.this,
								ProgramDrugListAct_.class);
						intent.putExtra("EXTRA_DATA", recordItem.type);
						IntentUtil.startActivityforResult(RecordAddAct.this, intent, req_update_drug);
					}
				});

		view.findViewById(R.id.iv_icon_add).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The plus button passes mode 1 and the minus button mode 2 to
						// UtilRecord.drugNumber on the dosage text, stepping by 0.1 for insulin
						// and 0.5 for drugs; other types ignore the taps.
						switch (recordItem.type) {
						case 1:
							UtilRecord.drugNumber(tv_value2, 1, 0.1f);
							break;

						case 2:
							UtilRecord.drugNumber(tv_value2, 1, 0.5f);
							break;
						default:
							break;
						}

					}
				});
		
		view.findViewById(R.id.iv_icon_del).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (recordItem.type) {
						case 1:
							UtilRecord.drugNumber(tv_value2, 2, 0.1f);
							break;

						case 2:
							UtilRecord.drugNumber(tv_value2, 2, 0.5f);
							break;
						default:
							break;
						}
					}
				});
		return view;
	}

	@Override
	public void onClick(final View v) {
		// v is the tapped row, so each listener writes the picked value into tempRecord and into
		// that row's tv_value.
		switch (v.getId()) {
		case 1:// 时间
			DateHHMMDialog dateYMDDialog = new DateHHMMDialog(this, new DateHHMMDialog.DialogDateListener() {
				@Override
				public void onDateSet(long date) {
					// Only the hh:mm time changes; the date stays as set, and save() sends
					// record_time alone.
					tempRecord.record_time = UtilDate.LongTimerToString(
							UtilDate.DF_hhmm, date);
					TextView tv_value = (TextView) v
							.findViewById(R.id.tv_value);
					tv_value.setText(tempRecord.record_time);
				}
			}, tempRecord.record_time);
			dateYMDDialog.show(v);
			break;
		case 2:// 血糖
			NumberFloatPop floatPop = new NumberFloatPop(this, tempRecord.glycemic+"",
					new NumberFloatPop.NumberDialogListener() {
						@Override
						public void getValue(String str) {
							// On a parse failure glycemic keeps its old value, though the text
							// still shows str.
							try {
								tempRecord.glycemic = Float.parseFloat(str);
							} catch (Exception e) {
								e.printStackTrace();
							}

							TextView tv_value = (TextView) v
									.findViewById(R.id.tv_value);
							tv_value.setText(str);
						}
					});
			floatPop.show(v);

			break;

			
		case 3: {// 热量
			List<String> list = new ArrayList<String>();
			// The choices run 10, 20 … 1990, that is i from 1 to 199 times 10.
			for (int i = 1; i < 200; i++) {
				list.add(i * 10 + "");
			}
			SingleChoicePop singleChoicePop = new SingleChoicePop(this, tempRecord.heat +  "", list,
					new BasePop.PopComplteListener() {
						@Override
						public void getValue(Object obj) {
							tempRecord.heat = Integer.parseInt(obj.toString());
							TextView tv_value = (TextView) v.findViewById(R.id.tv_value);
							tv_value.setText(tempRecord.heat + "");
						}
					});
			singleChoicePop.show(v);
		}
			break;
		case 6:// 添加其他
			// Tells the add-other screen which sections already exist. The drug flag is true here
			// because initUIValue always adds a drug row. The result is handled under req_add.
			Intent intent = new Intent(this, RecordAddOtherAct_.class);
			intent.putExtra("EXTRA_CHECK", viewCheck.getVisibility() == View.VISIBLE);
			intent.putExtra("EXTRA_SUG",viewSugars.getVisibility() == View.VISIBLE);
			intent.putExtra("EXTRA_DRUG",lyt_item_drug.getChildCount() > 0 ? true : false);
			IntentUtil.startActivityforResult(this, intent, req_add);
			break;
		case 7:// 糖化
			NumberFloatPop tangPop = new NumberFloatPop(this, tempRecord.sugars,
					new NumberFloatPop.NumberDialogListener() {
						@Override
						public void getValue(String str) {
							// Stored as the entered string; when the row is visible, save()
							// rewrites it through Float.parseFloat.
							tempRecord.sugars = str;
							TextView tv_value = (TextView) v
									.findViewById(R.id.tv_value);
							tv_value.setText(str);
						}
					});
			tangPop.show(v);
			break;
		default:
			break;
		}
	}

	@Click({ R.id.submit, R.id.iv_photo_add, R.id.more, R.id.iv_share })
	void click(View view) {
		switch (view.getId()) {
		case R.id.submit:// 删除
			delete();
			break;
		case R.id.iv_photo_add:// 添加图片
			// This button allows at most three main photos; setting checkImageAdd to false sends
			// the result to images.
			if(images.size() >= 3){
				UtilUI.showToast("最多添加三张照片");
				return;
			}
			checkImageAdd = false;
			PhotoDialog photoDialog = new PhotoDialog(RecordAddAct.this);
			photoDialog.show(view);
			break;
		case R.id.more:// 添加组合标签
			loadMarkData();
			break;
		case R.id.iv_share:// 分享
			// save() reads this toggle to set share.
			iv_share.setSelected(!iv_share.isSelected() ? true : false);
			break;
		default:
			break;
		}
	}

	private void addRecordImageView(RecordImage recordImage) {
		// Only examination photos get a view here, in lyt_photo_check; main photos are shown
		// through the grid adapter instead.
		if (checkImageAdd) {
			lyt_photo_check.addView(getRecordImageView(recordImage, 0));
		} 
	}

	private View getRecordImageView(final RecordImage recordImage, final int type) {
		final View view = getLayoutInflater().inflate(R.layout.record_photo_item,null);
		view.setLayoutParams(new LinearLayout.LayoutParams(UtilMetrics.dip2px(60),UtilMetrics.dip2px(60)));
		// Tag 1 marks a main photo and any other value an examination photo, which decides the
		// layout and list the delete button removes it from; addRecordImageView always passes 0.
		view.setTag(type);

		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		
		Constants.loadImage(iv_image, recordImage.path, recordImage.isLocal);
		
		view.findViewById(R.id.tv_del).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if ((Integer) view.getTag() == 1) {
							lyt_photo.removeView(view);
							images.remove(recordImage);
						} else {
							lyt_photo_check.removeView(view);
							checkImages.remove(recordImage);
						}
					}
				});
		return view;
	}

	void updateImgeUi() {
		if (uploadPicGdAdapter != null) {
			// Pushes a fresh copy of images into the adapter.
			uploadPicGdAdapter.setDataArray(getDataArray());
		}
	}

	private Vector<Record.RecordImage> getDataArray() {
		// A new Vector holding the same RecordImage objects, so changes to the adapter's list
		// structure do not alter images.
		Vector<Record.RecordImage> datas = new Vector<Record.RecordImage>();
		datas.addAll(images);
		return datas;
	}

	private Record.RecordImage creatImageBean(String filePath) {
		Record.RecordImage bean = new Record.RecordImage();
		bean.path = filePath;
		bean.isLocal = true;
		return bean;
	}

	void initHdl() {
		setHdlOnResult(new IManageActivityResult() {

			@Override
			public boolean manageActivityResult(QBaseAct baseAct,
					int requestCode, int resultCode, Intent data) {
				// Results with any code other than RESULT_OK are ignored.
				if (resultCode == RESULT_OK) {
					switch (requestCode) {
					case 1:
						if (data != null) {
							// For a gallery pick the content Uri is turned into a file path, and
							// the path returned by UtilImage.save(path, 480, 800) is what the
							// entry stores.
							Uri uri = data.getData();
							String path = UtilSystem.getPath(RecordAddAct.this, uri);
							String newPath = UtilImage.save(path,480, 800);
							Record.RecordImage recordImage = new Record.RecordImage();
							recordImage.path = newPath;
							recordImage.isLocal = true;
							if (checkImageAdd) {
								checkImages.add(recordImage);
							} else {
								images.add(recordImage);
								uploadPicGdAdapter.setItem(recordImage);
							}
							addRecordImageView(recordImage);
						}
						break;
					/** 相机返回 */
					case 2:
						// The camera return reads the path kept in UtilImage.filePath rather than
						// anything in the Intent.
						if (!TextUtils.isEmpty(UtilImage.filePath)) {
							String newPath = UtilImage.save(UtilImage.filePath,480, 800);
							Record.RecordImage recordImage = new Record.RecordImage();
							recordImage.path = newPath;
							recordImage.isLocal = true;
							if (checkImageAdd) {
								checkImages.add(recordImage);
							} else {
								images.add(recordImage);
								uploadPicGdAdapter.setItem(recordImage);
							}
							addRecordImageView(recordImage);
						}
						break;
					case req_add:
						// The type says which section to reveal: drug adds another placeholder
						// drug row, sug shows the glycated row and check shows the examination
						// section.
						int type = data.getIntExtra("EXTRA_DATA", 0);

						if (type == record_type_drug) {
							RecordItem recordItem = new RecordItem();
							recordItem.name = "选择方案";
							recordItem.type = record_type_drug;
							lyt_item_drug.addView(getItemViewDrug(10,R.drawable.icon_medicine, recordItem));
						} else if (type == record_type_sug)
							viewSugars.setVisibility(View.VISIBLE);
						  else if (type == record_type_check)
							viewCheck.setVisibility(View.VISIBLE);

						break;
					case req_add_drug:
						RecordItem serializableExtra = (RecordItem) data.getSerializableExtra("EXTRA_DATA");
						break;
					case req_update_drug:
						// Fills the row saved in recordView with the chosen drug.
						ProgramDrug programDrug = (ProgramDrug) data.getSerializableExtra("EXTRA_DATA");
						setRecordView(programDrug);
						break;
					default:
						break;
					}

				}
				return false;
			}

		});
	}

	private void setRecordView(ProgramDrug programDrug) {
		// Shows the chosen name and dosage and tags the row with drug_id, which save() reads. The
		// delete icon restores the placeholder and sets the tag to an empty string, so the row is
		// skipped on save.
		final TextView tv_value = (TextView) recordView
				.findViewById(R.id.tv_value);
		final View lyt_value_item = recordView.findViewById(R.id.lyt_value_item);
		final View iv_value_del = recordView.findViewById(R.id.iv_value_del);
		final TextView tv_value2 = (TextView) recordView
				.findViewById(R.id.tv_value2);
		iv_value_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_value.setText("选择方案");
				tv_value2.setText("");
				recordView.setTag("");
				iv_value_del.setVisibility(View.GONE);
				lyt_value_item.setBackground(null);
			}
		});
		iv_value_del.setVisibility(View.VISIBLE);
		tv_value.setText(programDrug.drug_name);
		lyt_value_item.setBackgroundResource(R.drawable.mark_normal);
		tv_value.setGravity(Gravity.CENTER);
		tv_value.setPadding(UtilMetrics.dip2px(7), 0, UtilMetrics.dip2px(7), 0);
		recordView.setTag(programDrug.drug_id);
		tv_value2.setText(programDrug.dosage);
	}


	private void save() {
		// Checks the typed values first and stops with a toast at the first bad one, then builds
		// the JSON body and sends request 3010 with both photo lists. Example: glucose 5.6 is
		// stored and passes; 40 is stored into tempRecord but is above 33.3, so the save stops.
		String value;
		try {
			// An empty field keeps the value already held in tempRecord.
			value = UtilItem.getEditValue2(lyt_item, 2);
			if (!TextUtils.isEmpty(value)) {
				float glycemic = Float.parseFloat(value);
				tempRecord.glycemic = glycemic;
				if(glycemic > 33.3){
					UtilUI.showToast("血糖不能大于33.3" );
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilUI.showToast("血糖输入错误");
			return;
		}
		
		try {
			value = UtilItem.getEditValue2(lyt_item, 3);
			if (!TextUtils.isEmpty(value)) {
				int heat = Integer.parseInt(value);
				tempRecord.heat = heat;
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilUI.showToast("热量输入错误");
			return;
		}

		try {
			if (viewSugars.getVisibility() == View.VISIBLE) {
				value = UtilItem.getEditValue2(lyt_item_other, 7);
				if (!TextUtils.isEmpty(value)) {
					float sugars = Float.parseFloat(value);
					tempRecord.sugars = sugars + "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilUI.showToast("糖化输入错误");
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			@SuppressWarnings("unused")
			Hashtable<String, String> params = new Hashtable<String, String>();

			// A nonzero id means an existing record; for a new record the body has no record_id.
			if (tempRecord.id != 0)// 编辑数据
				jsonObject.put("record_id", tempRecord.id);

			jsonObject.put("user_id", User.getCurrentUser().user_id);
			jsonObject.put("record_time", tempRecord.record_time);
			jsonObject.put("glycemic", tempRecord.glycemic);
			jsonObject.put("heat", tempRecord.heat);
			
			Hashtable keyMaps=getInsulin();
			
			// getInsulin returns an empty map when no insulin is chosen, and both insulin keys are
			// then left out.
			if(keyMaps.size()>0){
				jsonObject.put("insulin_id",keyMaps.get("insulin_id"));
				jsonObject.put("insulin_dosage", keyMaps.get("insulin_dosage"));
			}
			
			if(viewSugars.getVisibility() == View.VISIBLE)
				jsonObject.put("sugars", tempRecord.sugars);

			share = iv_share.isSelected() ? 1 : 0;

			jsonObject.put("share", share);
			jsonObject.put("remark", ed_remark.getText().toString());
			jsonObject.put("dose_list", getDrugJson());
			Log.e("qlib", jsonObject.toString());
			requestServer.loadData(QryMethodFactory.getQryMethodFileRecord(
					"3010", jsonObject.toString(),
					images, checkImages));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 得到药物服用 */
	private JSONArray getDrugJson() {
		// Example: drug rows tagged 12, untagged and "" produce one entry, with id "12" and that
		// row's dosage text.
		JSONArray jsonArray = new JSONArray();
		int count = lyt_item_drug.getChildCount();

		try {
			for (int i = 0; i < count; i++) {
				View view = lyt_item_drug.getChildAt(i);
				Object tag = view.getTag();
				String id = tag == null ? "" : tag.toString();
				if(!TextUtils.isEmpty(id)){
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("id", id);
					jsonObject.put("dosage", ((TextView) view.findViewById(R.id.tv_value2)).getText());
					jsonArray.put(jsonObject);
				}
				
			}
			Log.d("qlib", jsonArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonArray;
	}
	
	/** 胰岛素注射 */
	private Hashtable getInsulin(){
		Hashtable keyMaps=new Hashtable();
		try {
			// Child 0 is the insulin row built in initUIValue. A row without a tag makes getTag()
			// null; the resulting exception is caught and the map stays empty.
			View view=lyt_item_other.getChildAt(0);
			String id= view.getTag().toString();
			if(!TextUtils.isEmpty(id)){
				keyMaps.put("insulin_id", id);
				keyMaps.put("insulin_dosage", ((TextView) view.findViewById(R.id.tv_value2)).getText());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyMaps;
	}

	private View getViewCheck() {
		final View view = getLayoutInflater().inflate(R.layout.item_record_check, null);
		// Keeps lyt_photo_check for addRecordImageView. The section's add button sets
		// checkImageAdd to true before the dialog, so the next photo result lands in checkImages.
		lyt_photo_check = (LinearLayout) view.findViewById(R.id.lyt_photo_check);
		view.findViewById(R.id.iv_photo_add_check).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkImageAdd = true;
				PhotoDialog photoDialog = new PhotoDialog(RecordAddAct.this);
				photoDialog.show(view);
			}
		});
		return view;
	}

	private void delete() {
		// Confirmation dialog; only its save button sends request 3012 for tempRecord.id, and
		// onComplete closes the screen on success.
		messageDlg = new MessageDlg(this, "该组数据将从您的数据记录中删除",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.close:
							messageDlg.dismiss();
							break;

						case R.id.save:
							Hashtable params = new Hashtable();
							params.put("record_id", tempRecord.id);
							requestServer.loadData(QryMethodFactory
									.getQryMethod(
											"3012",
											params));
							messageDlg.dismiss();
							break;

						default:
							break;
						}
					}
				});
		messageDlg.show();
	}

	/******************************** 添加组合标签 ********************************/
	/*** 加载标签 */
	private void loadMarkData() {
		// Asks for the user's tags with request 0030, and onComplete passes a non-empty list to
		// initMarkViewItems. Runs at startup and again from the more button.
		Hashtable params = new Hashtable();
		params.put("user_id", User.getCurrentUser().user_id);
		requestServer.loadData(QryMethodFactory.getQryMethod(
				"0030", params));
	}

	/*** 加载标签 */
	private void initMarkViewItems(ArrayList<MarkItem> markItemArrayList) {
		markview.updateMarks(this, markItemArrayList, this);
	}

	@Override
	public void chooseOneMark(MarkItem markItem) {
		// Appends the tapped tag's name to the remark and moves the cursor to the end; a null tag
		// leaves the text unchanged.
		String str = ed_remark.getText().toString();
		if (markItem != null)
			str = str + markItem.name;

		ed_remark.setText(str);
		ed_remark.setSelection(str.length());
	}

	@Override
	public void deleteOneMark(MarkItem item) {
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void onEvent(EventType eventType) {
		// With REUSE the method runs directly when already on the UI thread. Only type 5 events
		// that carry a path list are used, and they replace images and the adapter's data.
		if (eventType != null
				&& eventType.type == 5
                && eventType.getDataPath() != null
				&& uploadPicGdAdapter != null) {
			uploadPicGdAdapter.sweapData(getDataArray(eventType.getDataPath()));
		}
	}

	/**
	 * This rebuilds images from scratch with the given paths; an entry is marked local unless it is
	 * one of the record's saved photos. For example, three paths give three images and replace
	 * whatever was there.
	 */
	private Vector<RecordImage> getDataArray(ArrayList<String> imgUrls) {
		Vector<Record.RecordImage> datas = new Vector<Record.RecordImage>();
		List<RecordImage> old = new ArrayList<RecordImage>(images);
		images.clear();
		for(int i = 0; i< imgUrls.size();i++){
			Record.RecordImage image = creatImageBean(imgUrls.get(i));
			for (RecordImage o : old)
				if (o.path.equals(image.path)) image.isLocal = o.isLocal;
			images.add(image);
			datas.add(image);
		}
		return datas;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
