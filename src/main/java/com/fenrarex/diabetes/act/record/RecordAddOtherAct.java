package com.fenrarex.diabetes.act.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 文件名：RecordAddOtherAct.java<br>
 * 描述：添加其他项目<br>
 * 
 */
@EActivity(R.layout.record_add_other)
public class RecordAddOtherAct extends QBaseAct implements View.OnClickListener {
	@ViewById
	LinearLayout lyt_item;

	public static final String EXTRA_DRUG = "EXTRA_DRUG";
	public static final String EXTRA_SUG = "EXTRA_SUG";
	public static final String EXTRA_CHECK = "EXTRA_CHECK";
	@Extra(EXTRA_DRUG)
	boolean drug;
	@Extra(EXTRA_SUG)
	boolean sug;
	@Extra(EXTRA_CHECK)
	boolean check;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavbarView(R.layout.navbar_01);
	}

	@AfterViews
	void initUI() {
		setupNavbar();
		lyt_item.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelOffset(R.dimen.lyt_item_height));
		lyt_item.addView(
				getItemView(1, R.drawable.icon_medicine, "药品",
						drug), lp);
		
		lyt_item.addView(
				getItemView(2, R.drawable.icon_tanghua, "糖化",
						sug), lp);
		
		lyt_item.addView(
				getItemView(3, R.drawable.icon_hospital, "检查",
						check), lp);
	}

	@Override
	public void setupNavbar() {
		setText(R.id.tv_nav_title, "添加其他项目");
		setAction(R.id.lyt_nav_left, hdlBack);
	}

	private View getItemView(int id, int resId, String name, boolean check) {
		View view = getLayoutInflater().inflate(R.layout.record_add_item, null,
				false);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		ImageView iv_check = (ImageView) view.findViewById(R.id.iv_check);
		if (check) {
			iv_check.setVisibility(View.VISIBLE);
			
		} else {
			iv_check.setVisibility(View.GONE);
		}
		
		iv_icon.setImageResource(resId);
		tv_name.setText(name);
		view.setId(id);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case 1:
			intent.putExtra("EXTRA_DATA",
					RecordAddAct.record_type_drug);
			break;
		case 2:
			if (sug) {
				UtilUI.showToast("不能重复添加糖化");
				return;
			}
			intent.putExtra("EXTRA_DATA",
					RecordAddAct.record_type_sug);
			break;
		case 3:
			if (check) {
				UtilUI.showToast("不能重复添加检查");
				return;
			}
			intent.putExtra("EXTRA_DATA",
					RecordAddAct.record_type_check);
			break;
		default:
			break;
		}
		setResult(RESULT_OK, intent);
		finish();

	}
}
