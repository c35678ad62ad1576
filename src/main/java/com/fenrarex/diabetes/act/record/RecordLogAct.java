/*
 * Shows a paged list of record log entries for a date range and one of three record kinds, chosen
 * by the type extra. initUI sets the title from type, builds the paging requester bound to the
 * list view, then asks for the first page. onComplete parses each reply, flattens every log's
 * details into one row list keyed by the log's date, and creates or extends the adapter. Each
 * reply writes last_id and the more flag back to the requester, so later pages depend on the
 * earlier ones.
 */
package com.fenrarex.diabetes.act.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.adatper.RecordLogAdapter;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimplePage;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.RecordLog;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.record_log)
public class RecordLogAct extends QBaseAct {
	/**
	 * Created in initServer. Its onComplete writes last_id onto it, so it must exist before
	 * loadData runs.
	 */
	RequestServerSimplePage requestServerSimplePage;
	@ViewById
	ListView listView;
	RecordLogAdapter recordLogAdapter;
	public static final String EXTRA_DATE = "EXTRA_DATE_start";
	public static final String EXTRA_DATE_END = "EXTRA_DATE_end";
	@Extra(EXTRA_DATE)
	public String date;
	@Extra(EXTRA_DATE_END)
	public String date_end;

	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	@Extra(EXTRA_TYPE)
	public int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavbarView(R.layout.navbar_01);
	}

	@AfterViews
	void initUI() {
		setupNavbar();
		initServer();
		loadData(date, date_end);
	}

	public void setupNavbar() {
		// Only types 0, 1 and 2 get a title. Any other value leaves the title text as the layout
		// set it.
		switch (type) {
		case 0:
			setText(R.id.tv_nav_title, "所有血糖数据");
			break;
		case 1:
			setText(R.id.tv_nav_title, "所有热量数据");
			break;
		case 2:
			setText(R.id.tv_nav_title, "所有运动数据");
			break;
		}
		setAction(R.id.lyt_nav_left, hdlBack);
		setVisible(R.id.lyt_nav_right, View.INVISIBLE);
		setImage(R.id.iv_nav_right, R.drawable.title_list);
		setAction(R.id.lyt_nav_right, new View.OnClickListener() {

			@SuppressWarnings("unused")
			public void onClick(View v) {

			}
		});
	}

	private void initServer() {
		requestServerSimplePage = new RequestServerSimplePage(this, listView) {
			@Override
			public void onComplete(BaseRsp rsp, boolean isCache) {
				String name = rsp.qryMethod.name;
				String result = rsp.response;
				try {
					// Only the three query names loadData can send are handled. Replies with any
					// other name are ignored.
					if ("3030".equals(name) || "3031".equals(name)
							|| "3032".equals(name)) {
						JSONObject jsonObject = new JSONObject(result);
						// last_id is stored before the rows are built, so the next page request
						// can continue from this page.
						requestServerSimplePage.last_id = jsonObject
								.getInt("last_id");
						int more = jsonObject.getInt("more");
						RecordLog[] logs = Constants.gson.fromJson(
								jsonObject.getString("data_list"),
								RecordLog[].class);
						if (logs != null) {
							List<RecordLog.Content> temps = new ArrayList<RecordLog.Content>();
							for (RecordLog recordLog : logs) {
								if (recordLog.details != null) {
									for (RecordLog.Content content : recordLog.details) {
										// Each detail row carries its parent log's date. For
										// example, a log with three details adds three rows, each
										// keyed by that log's date.
										content.key = recordLog.date;
										temps.add(content);
									}
								}
							}
							// The first page creates the adapter and attaches it. Later pages
							// append to the same adapter and refresh it, so rows accumulate across
							// pages.
							if (recordLogAdapter == null) {
								recordLogAdapter = new RecordLogAdapter(
										RecordLogAct.this, temps);
								listView.setAdapter(recordLogAdapter);
							} else {
								recordLogAdapter.addItmes(temps);
								recordLogAdapter.notifyDataSetChanged();
							}
							// Runs only when data_list parsed to a non-null array.
							requestServerSimplePage.setNextPage(more);
						}
					}
				} catch (Exception e) {
					// A reply missing last_id, more or data_list throws here. The page is then
					// dropped, and the adapter and paging state stay as they were.
					e.printStackTrace();
				}
			}
		};
	}

	private void loadData(String start, String end) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// Dereferences the current user, so a user must be set before this screen loads.
		params.put("user_id", "" + User.getCurrentUser().user_id);
		params.put("start_date", start);
		params.put("end_date", end);
		// type picks the query name. All three kinds send the same user and date params.
		switch (type) {
		case 0:
			requestServerSimplePage.loadData(QryMethodFactory.getQryMethod(
					"3030", params));
			break;
		case 1:
			requestServerSimplePage.loadData(QryMethodFactory.getQryMethod(
					"3031", params));
			break;
		case 2:
			requestServerSimplePage.loadData(QryMethodFactory.getQryMethod(
					"3032", params));
			break;
		}

	}
}
