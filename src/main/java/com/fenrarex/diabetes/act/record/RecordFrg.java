/*
 * Hosts three child fragments (RecordDayFrg_, RecordWeekFrg_, RecordMonthFrg_) in R.id.container
 * and switches between them from three nav bars. It keeps one slot per tab in a list. On each
 * switch it refreshes the slots from the child FragmentManager by tag, hides them all, then shows
 * or adds the target. It also builds server requests, screenshots a layout and opens the share
 * screen with the image, and fills chart group views for its children. initUI must run first,
 * because it creates the slots and the request helper that later calls depend on.
 */
package com.fenrarex.diabetes.act.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.BaseFragment;
import com.fenrarex.diabetes.act.MainAct;
import com.fenrarex.diabetes.act.usrDynamic.ResendDynormalAct_;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.record.RecordDay;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilSystem;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.record_frg)
public class RecordFrg extends BaseFragment<MainAct> {
	/**
	 * Request code passed with RecordAddAct_ when that screen is started for a result.
	 */
	private final static int req_add = 18;

	@ViewById
	View lyt_nav_bar1,lyt_nav_bar2,lyt_nav_bar3;
	@ViewById
	ImageView iv_test;

	@AfterViews
	void initUI(){
		// switchActivity calls set and get by tab index, so the list must already hold three
		// slots; on an empty list those calls would throw IndexOutOfBoundsException.
		fragments.add(null);
		fragments.add(null);
		fragments.add(null);

		// Must run before any shareData call, which uses requestServerSimple.
		initServer();

		// Simulates a tap so click() runs. This tints and highlights the first bar and adds the
		// first tab fragment when the fragment opens.
		lyt_nav_bar1.performClick();
	}

	@Click({ R.id.iv_add, R.id.iv_left, R.id.tv_title, R.id.iv_test })
	void clickItem(View view){
		switch (view.getId()) {
			case R.id.iv_add:
				IntentUtil.startActivityforResult(this, RecordAddAct_.class,req_add);
				break;
			case R.id.iv_left:
				mParent.switchActivity(2,RecordMainFrg_.class);
				break;
		}
	}

	/**
	 * Each nav bar must be a ViewGroup whose first child is a TextView. The bar that was tapped
	 * gets color_tomato and the other two get white.
	 */
	private void setTextColor(View view){
		View[] nav_bars = { lyt_nav_bar1,lyt_nav_bar2,lyt_nav_bar3};
		for(View nav_bar : nav_bars){
			TextView textView = (TextView) ((ViewGroup) nav_bar).getChildAt(0);
			if(view == nav_bar){
				textView.setTextColor(getResources().getColor(R.color.color_tomato));
			}else {
				textView.setTextColor(Color.WHITE);
			}
		}
	}

	@Click({ R.id.lyt_nav_bar1, R.id.lyt_nav_bar2, R.id.lyt_nav_bar3 })
	void click(View view) {
		setTextColor(view);
		Class<? extends Fragment> cs = null;
		int i = -1;
		switch (view.getId()) {
			case R.id.lyt_nav_bar1:
				i = 0;
				cs = RecordDayFrg_.class;
				lyt_nav_bar1.setBackgroundResource(R.drawable.nav_left2_record);
				lyt_nav_bar2.setBackgroundResource(R.drawable.nav_center1);
				lyt_nav_bar3.setBackgroundResource(R.drawable.nav_right1_record);
				break;
			case R.id.lyt_nav_bar2:
				i = 1;
				cs = RecordWeekFrg_.class;
				lyt_nav_bar1.setBackgroundResource(R.drawable.nav_left1_record);
				lyt_nav_bar2.setBackgroundResource(R.drawable.nav_center2);
				lyt_nav_bar3.setBackgroundResource(R.drawable.nav_right1_record);
				break;
			case R.id.lyt_nav_bar3:
				lyt_nav_bar1.setBackgroundResource(R.drawable.nav_left1_record);
				lyt_nav_bar2.setBackgroundResource(R.drawable.nav_center1);
				lyt_nav_bar3.setBackgroundResource(R.drawable.nav_right2_record);
				i = 2;
				cs = RecordMonthFrg_.class;
				break;
		}
		switchActivity(i, cs);
	}

	/**
	 * One slot per tab, indexed 0..2. A null slot means that tab's fragment has not been added
	 * yet.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	/**
	 * Index of the tab now shown. Starting at -1 lets the first switch through.
	 */
	int mId = -1;

	public void switchActivity(int id, Class<? extends Fragment> fragment) {
		// Selecting the tab already shown does nothing, so repeat taps add no transaction.
		if (id != mId) {

			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			// Reloading the slots by tag "tab0".."tab2" picks up fragments the FragmentManager
			// restored itself. This avoids adding a second copy on top of them.
			for (int i = 0; i < fragments.size(); i++) {
				fragments.set(i, fm.findFragmentByTag("tab" + i));
			}

			hide(ft, fragments);

			// First visit to a tab creates the fragment by reflection, which needs a public
			// no-argument constructor. It is added under tag "tab"+id, for example "tab1" for id
			// 1, so the lookup above finds it next time.
			if (fragments.get(id) == null) {
				try {
					fragments.set(id, fragment.newInstance());
				} catch (Exception e) {
					e.printStackTrace();
				}
				ft.add(R.id.container, fragments.get(id), "tab" + id);

			} else {
				ft.show(fragments.get(id));
			}

			// mId changes at once, even though commit only schedules the transaction.
			mId = id;
			ft.commit();
		}
	}

	private void hide(FragmentTransaction ft, List<Fragment> fragments) {
		// Slots of tabs never opened are null and are skipped.
		for (Fragment f : fragments) {
			if (f != null) {
				ft.hide(f);
			}
		}
	}

	RequestServerSimple requestServerSimple;

	/**
	 * The callback reacts only by showing a toast with rsp.errmsg, for every reply whose query
	 * name is not "3002".
	 */
	private void initServer() {
		requestServerSimple = new RequestServerSimple(mParent) {

			@Override
			public void onComplete(BaseRsp rsp, boolean fromCache) {
				String qry_name = rsp.qryMethod.name;
				String result = rsp.response;
				if (!"3002".equals(qry_name)) {
					UtilUI.showToast(rsp.errmsg);
				}
			}
		};
	}

	/**
	 * Sends a prebuilt query through the helper made in initServer; replies go to its onComplete.
	 */
	public void shareData(QryMethod qryMethod) {
		requestServerSimple.loadData(qryMethod);
	}

	/**
	 * Goes straight to the screenshot share and sends no request.
	 */
	public void shareMonth(int type,long recordDate,RecordDay recordDay,View containerLayout) {
		share(type,containerLayout);
	}

	/**
	 * Sends a "4022" query with the date range, type and visible=1. It then shares the screenshot
	 * at once, without waiting for the reply.
	 */
	public void shareMonth(int type,String start_date,String end_date,View containerLayout) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("start_date", start_date);
		params.put("end_date", end_date);
		params.put("type", type);
		params.put("visible", 1);
		QryMethod qryMethod = QryMethodFactory.getQryMethod("4022", params);
		shareData(qryMethod);
		share(type,containerLayout);
	}

	/**
	 * The iv_share icon is hidden only while the bitmap is captured, so it is left out of the
	 * image. The string that UtilImage.save returns for "share.jpg" goes to ResendDynormalAct_ as
	 * EXTRA_DATA.
	 */
	public void share(int type,View containerLayout) {
		containerLayout.findViewById(R.id.iv_share).setVisibility(View.GONE);
		Bitmap bitmap = UtilSystem.captureVisibleBitmap(containerLayout);
		String data = UtilImage.save(bitmap,"share.jpg");
		containerLayout.findViewById(R.id.iv_share).setVisibility(View.VISIBLE);

		Intent intent = new Intent(getActivity(), ResendDynormalAct_.class);
		intent.putExtra("EXTRA_DATA", data);
		IntentUtil.startActivity(getActivity(), intent);
	}

	/**
	 * lyt_group must contain iv_icon, tv_type, tv_value, tv_key and tv_unit. The number argument
	 * is shown in tv_value.
	 */
	public void initChart(LinearLayout lyt_group, int res, String type,
						  String number, String key, String unit) {
		ImageView iv_icon = (ImageView) lyt_group.findViewById(R.id.iv_icon);
		TextView tv_type = (TextView) lyt_group.findViewById(R.id.tv_type);
		TextView tv_number = (TextView) lyt_group.findViewById(R.id.tv_value);
		TextView tv_key = (TextView) lyt_group.findViewById(R.id.tv_key);
		TextView tv_unit = (TextView) lyt_group.findViewById(R.id.tv_unit);
		iv_icon.setImageResource(res);
		tv_type.setText(type);
		tv_number.setText(number);
		tv_key.setText(key);
		tv_unit.setText(unit);
	}

	/**
	 * A null or empty number is shown as "0.0"; any other text is shown as given.
	 */
	public void setValue(LinearLayout lyt_group, String number) {
		TextView tv_number = (TextView) lyt_group.findViewById(R.id.tv_value);
		if (TextUtils.isEmpty(number)) {
			tv_number.setText("0.0");
		} else {
			tv_number.setText(number);
		}

	}
}
