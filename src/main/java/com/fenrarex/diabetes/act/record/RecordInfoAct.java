/*
 * Shows the records of one date, received as EXTRA_DATA, in a list with a header showing that
 * date. Once the views are bound it sends a "3014" query with the current user's id. Its reply
 * fills the list and stretches the cTimeLine view to the list's measured height. The activity
 * listens on EventBus from onCreate to onDestroy and reloads when an event of type 2 arrives. A
 * tapped row opens RecordAddAct_ with that Record, and share screenshots a row layout for the
 * share screen.
 */
package com.fenrarex.diabetes.act.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.usrDynamic.ResendDynormalAct_;
import com.fenrarex.diabetes.adatper.RecordInfoAdatper;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.model.record.RecordInfo;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilMetrics;
import com.belvonix.xhb.lib.util.UtilSystem;
import com.belvonix.xhb.lib.util.UtilUI;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.record_info)
public class RecordInfoAct extends QBaseAct implements AdapterView.OnItemClickListener {

	@ViewById
	View cTimeLine;
	@ViewById
	ListView listView;

	/**
	 * The date is used both as the header text and as the record_date request parameter.
	 */
	@Extra("EXTRA_DATA")
	public String date;

	RequestServerSimple requestServerSimple;
	View headerView;
	TextView tv_data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavbarView(R.layout.navbar_01);
		// Registering here and unregistering in onDestroy keeps events from reaching a destroyed
		// activity.
		EventBus.getDefault().register(this);
	}

	@AfterViews
	void initUI() {
		setupNavbar();
		// initServer must come before loadData, which sends through requestServerSimple.
		initServer();
		loadData(date);

		initHeader();
		// The timeline stays hidden until a reply with at least one record arrives.
		cTimeLine.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
	}
	
	private void initHeader(){
		headerView = getLayoutInflater().inflate(R.layout.record_info_item_header, null);
		tv_data = (TextView) headerView.findViewById(R.id.tv_data);
		tv_data.setText(date);
		listView.addHeaderView(headerView);
	}

	@Override
	public void setupNavbar() {
		setText(R.id.tv_nav_title, "数据详情");
		setAction(R.id.lyt_nav_left, hdlBack);
	}

	private void initServer() {
		requestServerSimple = new RequestServerSimple(this) {

			@Override
			public void onComplete(BaseRsp rsp, boolean fromCache) {
				String qry_name = rsp.qryMethod.name;
				String result = rsp.response;
				// The adapter is set even when glycemic_list is null or empty; the timeline is
				// shown only when the list has entries.
				if ("3014".equals(qry_name)) {
					RecordInfo recordInfo = Constants.gson.fromJson(result,RecordInfo.class);
					listView.setAdapter(new RecordInfoAdatper(RecordInfoAct.this, recordInfo.glycemic_list));
					if(recordInfo.glycemic_list!= null && recordInfo.glycemic_list.size() != 0){
						cTimeLine.setVisibility(View.VISIBLE);
						// The measured height includes the header row. The timeline is made 20dp,
						// converted to pixels, shorter than that. For example, a 262px list with
						// 20dp at 40px gives a 222px timeline.
						int heigth = getTotalHeightofListView(listView);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cTimeLine.getLayoutParams();
						lp.height = heigth - UtilMetrics.dip2px(20);
						cTimeLine.setLayoutParams(lp);
					}else {
						cTimeLine.setVisibility(View.GONE);
					}
				} else if ("3013".equals(qry_name)) {
					// For a "3013" reply only the server's message is shown.
					UtilUI.showToast(rsp.errmsg);
				}
			}
		};
	}

	private void loadData(String start_date) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("user_id", User.getCurrentUser().user_id);
		params.put("record_date",start_date);
		requestServerSimple.loadData(QryMethodFactory.getQryMethod("3014",params));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position counts the header row, and getItemAtPosition maps it through the list's
		// header wrapper.
		Record record = (Record) parent.getItemAtPosition(position);
		Intent intent = new Intent(this,RecordAddAct_.class);
		// Passing the Record as an extra needs it to be Serializable or Parcelable.
		intent.putExtra("EXTRA_DATA", record);
		IntentUtil.startActivity(this, intent);
	}

	public void share(Record record,View containerLayout) {
		// iv_forward and iv_line are hidden only for the capture, so they are left out of the
		// saved "share.jpg".
		containerLayout.findViewById(R.id.iv_forward).setVisibility(View.GONE);
		containerLayout.findViewById(R.id.iv_line).setVisibility(View.GONE);
		Bitmap bitmap = UtilSystem.captureVisibleBitmap(containerLayout);
		String data = UtilImage.save(bitmap,"share.jpg");
		containerLayout.findViewById(R.id.iv_forward).setVisibility(View.VISIBLE);
		containerLayout.findViewById(R.id.iv_line).setVisibility(View.VISIBLE);

		Intent intent = new Intent(this, ResendDynormalAct_.class);
		intent.putExtra("EXTRA_DATA", data);
		IntentUtil.startActivity(this, intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * REUSE runs the handler directly when the event arrives on the UI thread, and posts it there
	 * otherwise. Only type 2 reloads the same date; other types and null are ignored.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void onEvent(EventType eventType) {
		if (eventType != null) {
			switch (eventType.type) {
				case 2:
					loadData(date);
					break;
			}
		}
	}

	/** Resizes the list to fit all its rows and returns the resulting height. */
	public static int getTotalHeightofListView(ListView listView1) {
        // With a header added, this returns the wrapper adapter, so the count and the rows include
        // the header.
        ListAdapter mAdapter = listView1.getAdapter(); 
        int totalHeight = 0;
        int height = 0;
        if(mAdapter != null){
	        for (int i = 0; i < mAdapter.getCount(); i++) { 
	            // Each row is built fresh, with no recycled view, and measured with UNSPECIFIED
	            // specs, so its natural height is summed without any size limit.
	            View mView = mAdapter.getView(i, null, listView1); 
	         
	            mView.measure(
	                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),  
	                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) 
	                    ); 
	 
	            totalHeight += mView.getMeasuredHeight();  
	        } 
	 
	        // n rows have n-1 dividers. For example, rows of 60, 100 and 100px with a 1px divider
	        // give 260+2 = 262px.
	        ViewGroup.LayoutParams params = listView1.getLayoutParams(); 
	        params.height = totalHeight 
	                + (listView1.getDividerHeight() * (mAdapter.getCount() - 1)); 
	        listView1.setLayoutParams(params); 
	        listView1.requestLayout();  
	        // Stays 0 when the list has no adapter, and the layout is then left unchanged.
	        height = params.height;
        }
 
        return height; 
 
    }
}
