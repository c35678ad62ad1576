/*
 * Shows one record, or a day, week or month summary, on a screen built by AndroidAnnotations:
 * intent extras are injected into the annotated fields, views are bound by id, and initUI runs
 * after that binding. initUI hides all three layouts, then reveals at most one, chosen by type,
 * and hands it to the matching init method. Record mode reads record, while the day, week and
 * month modes read recordDay, and week and month also read time. The caller must therefore pass
 * the extras that the chosen type needs.
 */
package com.fenrarex.diabetes.act.zxing;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilRecord;
import com.fenrarex.diabetes.adatper.RecordInfoGridAdatper;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.model.record.RecordDay;
import com.fenrarex.diabetes.ui.ColumnView;
import com.fenrarex.diabetes.ui.HeatView;
import com.fenrarex.diabetes.ui.LineChartView;
import com.fenrarex.diabetes.ui.MGridView;
import com.belvonix.xhb.lib.adapter.ViewHolder;
import com.belvonix.xhb.lib.screen.QBaseAct;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.test)
public class TestAct extends QBaseAct {

	public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";

	/**
	 * 0记录 1--3 日 4-6周 7-9月
	 */
	@Extra(EXTRA_DATA_TYPE)
	int type;

	/**
	 * Used only when type is 0, and dereferenced without a null check in initRecordInfo.
	 */
	@Extra("EXTRA_DATA")
	Record record;

	@ViewById
	View lyt_record_info;

	public static final String EXTRA_DATA_DAY = "EXTRA_DATA_DAY";
	/**
	 * Read for types 1 to 9; none of the chart methods check it for null.
	 */
	@Extra(EXTRA_DATA_DAY)
	RecordDay recordDay;

	public static final String EXTRA_DATA_TIME = "EXTRA_DATA_TIME";
	/**
	 * Passed unchanged to UtilRecord's day-view initialisers for the week and month layouts; the
	 * day layout does not use it.
	 */
	@Extra(EXTRA_DATA_TIME)
	long time;

	@ViewById
	View lyt_day_info;
	@ViewById
	View lyt_week_info;

	@AfterViews
	void initUI() {
		lyt_day_info.setVisibility(View.GONE);
		lyt_week_info.setVisibility(View.GONE);
		lyt_record_info.setVisibility(View.GONE);
		// Any type outside 0 to 9 falls to default and leaves the screen with every layout hidden.
		switch (type) {
		case 0:
			lyt_record_info.setVisibility(View.VISIBLE);
			initRecordInfo();
			break;

		case 1:
		case 2:
		case 3:
			lyt_day_info.setVisibility(View.VISIBLE);
			initDayChart(lyt_day_info);
			break;

		case 4:
		case 5:
		case 6:
			lyt_week_info.setVisibility(View.VISIBLE);
			initWeekChart(lyt_week_info);
			break;

		// Month types reuse the week layout; the two differ only in the mode passed to setValue
		// and in calling initDayView2 instead of initDayView.
		case 7:
		case 8:
		case 9:
			lyt_week_info.setVisibility(View.VISIBLE);
			initMonthChart(lyt_week_info);
			break;

		default:
			break;
		}
	}

	private void initRecordInfo() {
		lyt_record_info = findViewById(R.id.lyt_record_info);
		TextView tv_info = ViewHolder.get(lyt_record_info,
				R.id.tv_info);
		TextView tv_time = ViewHolder.get(lyt_record_info,
				R.id.tv_time);
		View iv_forward = ViewHolder
				.get(lyt_record_info, R.id.iv_forward);
		View iv_line = ViewHolder.get(lyt_record_info, R.id.iv_line);
		MGridView gridView = ViewHolder.get(lyt_record_info,
				R.id.gridView);

		// The forward arrow and divider are hidden and the grid is disabled, so this screen shows
		// the record read-only, with no interaction on the grid cells.
		iv_forward.setVisibility(View.GONE);
		iv_line.setVisibility(View.GONE);
		gridView.setClickable(false);
		gridView.setPressed(false);
		gridView.setEnabled(false);
		LinearLayout lyt_photo = ViewHolder.get(
				lyt_record_info, R.id.lyt_photo);
		gridView.setAdapter(new RecordInfoGridAdatper(this, UtilRecord
				.makeItem(record)));
		// An empty or null remark hides the text view instead of leaving a blank line.
		if (TextUtils.isEmpty(record.remark)) {
			tv_info.setVisibility(View.GONE);
		} else {
			tv_info.setVisibility(View.VISIBLE);
			tv_info.setText(record.remark);
		}
		tv_time.setText(record.record_time);

		UtilRecord.initRecordImage(lyt_photo, record.images);
	}

	private void initDayChart(View view) {
		ColumnView columnChart = (ColumnView) view
				.findViewById(R.id.columnChart);
		HeatView heatChart = (HeatView) view.findViewById(R.id.heatChart);
		LineChartView lineChartView = (LineChartView) view
				.findViewById(R.id.lineChartView);

		// The day chart uses the one-argument setValue, while week and month pass 1 and 2; only
		// the day layout also gets the three summary blocks from setChartValue.
		lineChartView.setValue(recordDay.glycemic_list);
		initColumnChart(recordDay.heat_list);
		setChartValue(recordDay, lyt_day_info);

	}

	private void initColumnChart(List<RecordDay.HeatItem> heat_list) {

	}

	private void initWeekChart(View view) {
		ColumnView columnChart = (ColumnView) view
				.findViewById(R.id.columnChart);
		HeatView heatChart = (HeatView) view.findViewById(R.id.heatChart);
		LineChartView lineChartView = (LineChartView) view
				.findViewById(R.id.lineChartView);

		lineChartView.setValue(recordDay.glycemic_list, 1);

		View lyt_glycemic_day = view.findViewById(R.id.lyt_glycemic_day);
		View lyt_step_day = view.findViewById(R.id.lyt_step_day);
		View lyt_heat_day = view.findViewById(R.id.lyt_heat_day);
		UtilRecord.initDayView(lyt_glycemic_day, time);
		UtilRecord.initDayView(lyt_step_day, time);
		UtilRecord.initDayView(lyt_heat_day, time);
	}

	private void initMonthChart(View view) {
		ColumnView columnChart = (ColumnView) view
				.findViewById(R.id.columnChart);
		HeatView heatChart = (HeatView) view.findViewById(R.id.heatChart);
		LineChartView lineChartView = (LineChartView) view
				.findViewById(R.id.lineChartView);

		lineChartView.setValue(recordDay.glycemic_list, 2);

		View lyt_glycemic_day = view.findViewById(R.id.lyt_glycemic_day);
		View lyt_step_day = view.findViewById(R.id.lyt_step_day);
		View lyt_heat_day = view.findViewById(R.id.lyt_heat_day);
		UtilRecord.initDayView2(lyt_glycemic_day, time);
		UtilRecord.initDayView2(lyt_step_day, time);
		UtilRecord.initDayView2(lyt_heat_day, time);
	}

	/**
	 * Fills the glycemic, step and heat blocks inside view, each with its own icon, title, the
	 * matching recordDay value, a summary label and a unit; only the day layout calls it.
	 */
	private void setChartValue(RecordDay recordDay, View view) {
		View lyt_glycemic = view.findViewById(R.id.lyt_glycemic);
		View lyt_step = view.findViewById(R.id.lyt_step);
		View lyt_heat = view.findViewById(R.id.lyt_heat);
		UtilRecord.initChart(lyt_glycemic, R.drawable.icon_chart_glycemic, "血糖",
				recordDay.glycemic, "平均值", "mmol/l");
		UtilRecord.initChart(lyt_step, R.drawable.icon_chart_step, "步数",
				recordDay.step, "总计", "步");
		UtilRecord.initChart(lyt_heat, R.drawable.icon_chart_heat, "热量",
				recordDay.heat, "总计", "大卡");

	}

}
