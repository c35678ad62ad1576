/*
 * Shows one day's record summary: several totals, a record view and a glucose line chart, with
 * actions to add a record, pick a date or open the day's details. The time field holds the day on
 * screen. The calendar dialog changes it and reloads, and an EventBus event of type 2 reloads the
 * same day. Every load goes through one RequestServerSimple, and its "3001" reply fills all the
 * views. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.fenrarex.diabetes.act.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilRecord;
import com.fenrarex.diabetes.act.BaseFragment;
import com.fenrarex.diabetes.act.MainAct;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.model.record.RecordDay;
import com.fenrarex.diabetes.model.record.RecordMain;
import com.fenrarex.diabetes.ui.LineChartView;
import com.fenrarex.diabetes.ui.RecordView;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.util.UtilDate;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.CalendarHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.record_main_frg)
public class RecordMainFrg extends BaseFragment<MainAct> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@ViewById
	TextView tv_title2, tv_title, tv_sugar, tv_step, tv_dose, tv_heat,
			tv_injection, tv_step_ka, tv_glycemic;
	@ViewById
	RecordView recordView;
	@ViewById
	LineChartView lineChart;
	RequestServerSimple requestServerSimple;
	@ViewById
	View lyt_calendar;
	/**
	 * Millisecond timestamp of the day on screen. The titles, reloads, the calendar's start month
	 * and the detail screen all read it.
	 */
	private long time;

	@AfterViews
	void initUI() {
		// Must be set before initServer, because the first load formats the titles from time.
		time = System.currentTimeMillis();
		UtilRecord.initHeight(lineChart);
		initServer();
		initHdl();
	}

	private void initServer() {
		requestServerSimple = new RequestServerSimple(mParent) {
			@Override
			public void onComplete(BaseRsp rsp, boolean isCache) {
				String name = rsp.qryMethod.name;
				String result = rsp.response;

				if ("3001".equals(name)) {
					RecordMain recordDay = Constants.gson.fromJson(result,
							RecordMain.class);
					setTextValue(tv_injection, recordDay.injection_num);
					setTextValue(tv_heat, recordDay.heat);
					setTextValue(tv_glycemic, recordDay.glycemic);
					setTextValue(tv_dose, recordDay.dose_num);
					setTextValue(tv_step, recordDay.step_num);
					try {
						// The step count is turned into a calorie line by integer division. For
						// example, "3700" gives 3700 / 37 = 100. Text that is not a number throws,
						// and the line is hidden.
						if (!TextUtils.isEmpty(recordDay.step_num)) {
							tv_step_ka.setVisibility(View.VISIBLE);
							int count = Integer.parseInt(recordDay.step_num) / 37;
							tv_step_ka.setText("约消耗" + count + "大卡");
						} else {
							tv_step_ka.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						tv_step_ka.setVisibility(View.GONE);
					}
					setTextValue(tv_sugar, recordDay.sugar);
					// The same record list feeds both the record view and the chart.
					recordView.setData(recordDay.record_list);
					initLinerChart(recordDay.record_list);
				}
			}
		};
		loadData(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd,
				System.currentTimeMillis()));
	}

	private void setTextValue(TextView tv_view, String value) {
		if (TextUtils.isEmpty(value)) {
			tv_view.setText("-");
		} else {
			tv_view.setText(value);
		}
	}

	private void initLinerChart(List<Record> items) {
		List<RecordDay.GlycemicItem> data = new ArrayList<RecordDay.GlycemicItem>();
		for (Record item : items) {
			// A record whose glycemic value is 0 adds no chart point. For example, three records
			// with values 0, 6 and 7 give two points.
			if (item.glycemic != 0) {
				RecordDay.GlycemicItem temp = new RecordDay.GlycemicItem();
				temp.glycemic = item.glycemic;
				temp.record_time = item.record_time;
				data.add(temp);
			}
		}
		lineChart.setValue(data);
	}

	/**
	 * Reloads the day on screen, the one the time field holds.
	 */
	private void loadData() {
		// Uses the stored time, so an event reload keeps the day the user picked.
		loadData(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, time));
	}

	private void loadData(String record_date) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("user_id", "" + User.getCurrentUser().user_id);
		// With an empty date, no record_date is sent and the titles are left unchanged.
		if (!TextUtils.isEmpty(record_date)) {
			// The titles come from time, not from record_date, so callers must update time first,
			// as onSelectDate does.
			tv_title.setText(UtilDate.LongTimerToString(
					UtilDate.DF_MM_dd_cn, time));
			tv_title2.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy, time));
			params.put("record_date", record_date);
		}
		requestServerSimple.loadData(QryMethodFactory.getQryMethod("3001",
				params));
	}

	/**
	 * Request code passed when starting the add screen.
	 */
	private static final int req_add = 0x12;

	@Click({ R.id.iv_add, R.id.iv_left, R.id.tv_title, R.id.lyt_ok,
			R.id.lineChart })
	void click(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_add:
			IntentUtil.startActivityforResult(this, RecordAddAct_.class,
					req_add);
			break;
		case R.id.iv_left:
			mParent.switchActivity(4, RecordFrg_.class);
			break;
		case R.id.tv_title:
			dialogCaldroidFragment = new CaldroidFragment();
			Bundle args = new Bundle();
			Calendar cal = UtilDate.getCalendar(time);
			// Calendar months are zero-based, so one is added before handing the month to the
			// picker.
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putSerializable("_TEXT_CURRENT_TIME", CalendarHelper.convertDateToDateTime(new Date(cal.getTimeInMillis())));
			dialogCaldroidFragment.setArguments(args);
			dialogCaldroidFragment.show(getChildFragmentManager(), "dialog_cal");

			// The listener is attached after show. A selection dismisses the dialog, updates time
			// and then loads that day, in that order, so the titles match the new day.
			final CaldroidListener listener = new CaldroidListener() {
				@Override
				public void onSelectDate(Date date, View view) {
					dialogCaldroidFragment.dismiss();
					time = date.getTime();
					loadData(UtilDate.LongTimerToString(
							UtilDate.DF_yyyy_MM_dd, date.getTime()));
					lyt_calendar.setVisibility(View.GONE);
				}

				@Override
				public void onChangeMonth(int month, int year) {
				}

				@Override
				public void onLongClickDate(Date date, View view) {
				}

				@Override
				public void onCaldroidViewCreated() {
				}

			};
			dialogCaldroidFragment.setCaldroidListener(listener);
			break;
		case R.id.lyt_ok:
			lyt_calendar.setVisibility(View.GONE);
			break;
		case R.id.lineChart:
			intent = new Intent(mParent, RecordInfoAct_.class);
			// Passes the displayed day, formatted with the same pattern loadData sends to the
			// server.
			intent.putExtra("EXTRA_DATA",
					UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, time));
			IntentUtil.startActivity(mParent, intent);
			break;

		}
	}

	CaldroidFragment dialogCaldroidFragment;

	void initHdl() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void onEvent(EventType eventType) {
		// Only type 2 triggers a reload. REUSE runs the handler directly when it is already on the
		// UI thread, and otherwise posts it there.
		if (eventType != null) {
			int type = eventType.type;
			if (type == 2) {
				loadData();
			}
		}
	}
}
