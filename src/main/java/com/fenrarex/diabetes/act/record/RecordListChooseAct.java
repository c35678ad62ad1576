/*
 * Lists items returned by a "0010" query sent with type "1". When the user taps one, it returns
 * that RecordItem to the calling screen as EXTRA_DATA with RESULT_OK and finishes. The query is
 * sent from initServer, so items appear only after its reply arrives.
 */
package com.fenrarex.diabetes.act.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.adatper.RecordChooseAdatper;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.record.RecordItem;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.record_list_choose)
public class RecordListChooseAct extends QBaseAct implements AdapterView.OnItemClickListener {

	@ViewById
	ListView listView;

	RequestServerSimple requestServerSimple;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavbarView(R.layout.navbar_01);
	}

	@Override
	public void setupNavbar() {
		setText(R.id.tv_nav_title, "选择药品");
		setAction(R.id.lyt_nav_left, hdlBack);
	}

	@AfterViews
	void initUI(){
		setupNavbar();
		listView.setOnItemClickListener(this);
		// initServer also sends the request, so the click listener is set before any rows exist.
		initServer();
	}

	private void initServer() {
		requestServerSimple = new RequestServerSimple(this) {

			@Override
			public void onComplete(BaseRsp rsp, boolean fromCache) {
				String qry_name = rsp.qryMethod.name;
				String result = rsp.response;
				if ("0010".equals(qry_name)) {
					// A null or empty reply sets no adapter, and the list stays empty.
					RecordItem[] ritems = Constants.gson.fromJson(result,RecordItem[].class);
					if(ritems != null && ritems.length != 0){
						// The parsed array is copied into a List for the adapter constructor.
						List<RecordItem> items = new ArrayList<RecordItem>();
						for(RecordItem item: ritems){
							items.add(item);
						}
						RecordChooseAdatper adatper = new RecordChooseAdatper(RecordListChooseAct.this, items);
						listView.setAdapter(adatper);
					}

				}
			}
		};
		loadData();
	}

	private void loadData() {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// The type is sent as the string "1", not as a number.
		params.put("type", "1");
		requestServerSimple.loadData(QryMethodFactory.getQryMethod("0010",
				params));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecordItem item = (RecordItem) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("EXTRA_DATA", item);
		// The chosen item goes back through setResult and reaches the starter's onActivityResult
		// after finish.
		setResult(RESULT_OK, intent);
		finish();
	}

}
