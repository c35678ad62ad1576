/*
 * Lets the user pick one complication and a diagnosis date, and saves them with request "5012".
 * One hashtable collects every request parameter: "diagnose_date" from the date row, "type" from
 * the selected row and "user_id" at save time. currentView remembers the selected row so its check
 * mark can be hidden when another row is chosen. Saving can start from the navbar's right button
 * or the save view. A zero errcode broadcasts a health refresh, shows a toast and closes the
 * screen; any other result shows a failure toast and keeps the screen open.
 */
package com.fenrarex.diabetes.act.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.UtilsBroadcast;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.db.Tag;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilDate;
import com.belvonix.xhb.lib.util.UtilUI;
import com.touchon.widget.DateYMDDialog;

import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.complication)
public class ComplicationAct extends QBaseAct{

	@ViewById
	LinearLayout lyt_item;
	@ViewById
	TextView tv_data;
	RequestServerSimple requestServerSimple;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavbarView(R.layout.navbar_01);
	}
	
	@AfterViews
	void initUI() {
		setupNavbar();
		// Defaults to today and stores it at once, so a save without opening the date picker still
		// sends a date.
		String date=UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd,System.currentTimeMillis());
		tv_data.setText(date);
		// The hashtable is a field initialized at declaration, so it already exists here.
		hashtable.put("diagnose_date", tv_data.getText().toString());
		// Must run before any save, since updateData calls requestServerSimple.
		initServer();
		List<Tag> lists =Constants.getComplication();
		// One row is added per tag from Constants.getComplication, in list order.
		for(Tag tag:lists){
			lyt_item.addView(getItemView(tag));
		}
	}
	
	@Override
	public void setupNavbar() {
		setText(R.id.tv_nav_title, "合并症或并发症");
		setAction(R.id.lyt_nav_left, hdlBack);
		
		setText(R.id.tv_nav_right, "保存");
		setAction(R.id.lyt_nav_left, hdlBack);
		setAction(R.id.lyt_nav_right, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateData();
			}
		});
		setVisible(R.id.lyt_nav_right, View.VISIBLE);
	}
	
	@Click({R.id.save,R.id.lyt_data})
	void click(View v){
		switch (v.getId()) {
		case R.id.save:
			updateData();
			break;
		case R.id.lyt_data:
			DateYMDDialog dateYMDDialog=new DateYMDDialog(this, new DateYMDDialog.DialogDateListener() {
				
				@Override
				public void onDateSet(long date) {
					String strDate = UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, date); 
					tv_data.setText(strDate);
					hashtable.put("diagnose_date", tv_data.getText().toString());
				}
			}, tv_data.getText().toString());
			dateYMDDialog.show(v);
			break;

		default:
			break;
		}
	}
	
	private View getItemView(Tag tag){
		View itemView=getLayoutInflater().inflate(R.layout.complication_item, null);
		TextView textView=(TextView) itemView.findViewById(R.id.tv_name);
		textView.setText(tag.name);
		itemView.setOnClickListener(onClickListener);
		// The tag's id is kept on the view and becomes the "type" value when the row is tapped.
		itemView.setTag(tag.id);
		return itemView;
	}

	@Click({R.id.lyt_1,R.id.lyt_2,R.id.lyt_3})
	void itemClick(View v){
			// Single selection: the mark on the previously chosen row is hidden before the new one
			// is shown.
			if (currentView != null) {
					((ViewGroup) currentView).getChildAt(1).setVisibility(View.INVISIBLE);
			}

			switch (v.getId()) {
			case R.id.lyt_1:
				((ViewGroup) v).getChildAt(1).setVisibility(View.VISIBLE);
				hashtable.put("type",1);
				break;
			case R.id.lyt_2:
				((ViewGroup) v).getChildAt(1).setVisibility(View.VISIBLE);
				hashtable.put("type",2);
				break;
			case R.id.lyt_3:
				((ViewGroup) v).getChildAt(1).setVisibility(View.VISIBLE);
				hashtable.put("type",3);
				break;

			default:
				break;
			}
			// Remembered so the next tap can clear this row's mark.
			currentView = v;
	}

	
	
	/**
	 * A raw type, because values of different kinds share it: the date and user_id are strings,
	 * and "type" holds whatever the chosen row stored.
	 */
	Hashtable hashtable=new Hashtable<String, Integer>();
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Generated rows toggle their iv_check child, and currentView is shared with
			// itemClick.
			if (currentView != null) {
					((ViewGroup) currentView).findViewById(R.id.iv_check).setVisibility(View.INVISIBLE);
			}

			((ViewGroup) v).findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
			// If no row is ever tapped, "type" is never put, so the request goes out without it.
			hashtable.put("type",v.getTag());
			currentView = v;
		}
	};
	View currentView;
	
	private void initServer() {
		requestServerSimple = new RequestServerSimple(this) {

			@Override
			public void onComplete(BaseRsp rsp, boolean isCache) {
				String name = rsp.qryMethod.name;
				String result = rsp.response;
				if ("5012".equals(name)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Success is read from the "errcode" in the JSON body. A parse exception
						// is treated like a failed save.
						int code=jsonObject.getInt("errcode");
						if(code==0){
							UtilsBroadcast.sendBroadcast(UtilsBroadcast.ACTION_FLUSH_HEALTH);
							UtilUI.showToast("保存成功");
							IntentUtil.finish(ComplicationAct.this);
						}else{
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
		// user_id is added at save time. Repeated saves reuse the same table, so later values
		// overwrite earlier ones under the same keys.
		hashtable.put("user_id", User.getCurrentUser().user_id+"");
		requestServerSimple.loadData(QryMethodFactory.getQryMethod("5012", hashtable));
	}
	
}
