/*
 * Builds the rows of a record list for RecordInfoAct: getView recycles or inflates a row, gives
 * the first row its own top icon, and binds the record's remark, time and photos. makeItem turns
 * each row's values into a list of labelled cells, and a fresh RecordInfoGridAdatper shows them in
 * a disabled inner grid. The forward arrow passes the record and its content view to
 * recordInfoAct.share.
 */
package com.fenrarex.diabetes.adatper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilRecord;
import com.fenrarex.diabetes.act.record.RecordInfoAct;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.model.record.RecordItemInfo;
import com.fenrarex.diabetes.ui.MGridView;
import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecordInfoAdatper extends AdapterObjHolder<Record> {

	RecordInfoAct recordInfoAct;

	public RecordInfoAdatper(RecordInfoAct act, List<Record> list) {
		super(act, list);
		this.recordInfoAct = act;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.record_info_item, null);
		}
		TextView view = ViewHolder.get(convertView, R.id.tv_group);
		TextView tv_info = ViewHolder.get(convertView, R.id.tv_info);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		final View lyt_content = ViewHolder.get(convertView,
				R.id.lyt_content);
		final View iv_forward = ViewHolder.get(convertView,
				R.id.iv_forward);

		View tv_record_all_glycemic = ViewHolder.get(convertView,
				R.id.lyt_heat);
		MGridView gridView = ViewHolder.get(convertView,
				R.id.gridView);

		View topIcon = ViewHolder.get(convertView, R.id.tTimeImg);
		View topIcon2 = ViewHolder.get(convertView, R.id.tTimeImg2);

		// Both icons are set on every call because rows are recycled; otherwise a row once used at
		// position 0 would keep its first-row icon at other positions.
		if (position == 0) {
			topIcon.setVisibility(View.VISIBLE);
			topIcon2.setVisibility(View.GONE);
		} else {
			topIcon2.setVisibility(View.VISIBLE);
			topIcon.setVisibility(View.GONE);
		}

		gridView.setClickable(false);
		gridView.setPressed(false);
		gridView.setEnabled(false);
		LinearLayout lyt_photo = ViewHolder.get(convertView,
				R.id.lyt_photo);
		final Record record = getItem(position);
		gridView.setAdapter(new RecordInfoGridAdatper(recordInfoAct,
				makeItem(record)));
		if (TextUtils.isEmpty(record.remark)) {
			tv_info.setVisibility(View.GONE);
		} else {
			tv_info.setVisibility(View.VISIBLE);
			tv_info.setText(record.remark);
		}

		// The listener is replaced on each bind and captures the final record and lyt_content, so
		// a recycled row shares the record it currently shows.
		iv_forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recordInfoAct.share(record, lyt_content);
			}
		});

		tv_time.setText(record.record_time);
		UtilRecord.initRecordImage(lyt_photo, record.images);

		return convertView;
	}

	/**
	 * Turns one record into grid cells in a fixed order: glycemic, heat, one cell per dose,
	 * insulin, sugars and examinations. Numbers equal to 0 and null or empty strings add nothing,
	 * and values become text by string concatenation.
	 */
	private List<RecordItemInfo> makeItem(Record record) {
		List<RecordItemInfo> list = new ArrayList<RecordItemInfo>();
		RecordItemInfo recordItemInfo = new RecordItemInfo();
		// This first RecordInfoItem is created up front but added only when glycemic is non-zero.
		if (record.glycemic != 0) {
			recordItemInfo.name = "血糖";
			recordItemInfo.value = "" + record.glycemic;
			recordItemInfo.unit = "mmol/l";
			recordItemInfo.resId = R.drawable.icon_blood;
			list.add(recordItemInfo);
		}

		if (record.heat != 0) {
			RecordItemInfo recordItemInfo2 = new RecordItemInfo();
			recordItemInfo2.name = "热量";
			recordItemInfo2.value = "" + record.heat;
			recordItemInfo2.unit = "大卡";
			recordItemInfo2.resId = R.drawable.icon_eat;
			list.add(recordItemInfo2);
		}

		// Each dose becomes its own cell, so a record with three doses adds three cells; a null or
		// empty dose_list adds none.
		if (record.dose_list != null && record.dose_list.size() > 0) {
			for (Record.DoseList dose : record.dose_list) {
				RecordItemInfo recordItemInfo2 = new RecordItemInfo();
				recordItemInfo2.name = dose.drug;
				recordItemInfo2.value = "" + dose.dosage;
				recordItemInfo2.unit = "粒";
				recordItemInfo2.resId = R.drawable.icon_medicine;
				list.add(recordItemInfo2);
			}
		}

		if (!TextUtils.isEmpty(record.insulin)) {
			RecordItemInfo recordItemInfo2 = new RecordItemInfo();
			recordItemInfo2.name = record.insulin;
			recordItemInfo2.value = "" + record.insulin_dosage;
			recordItemInfo2.unit = "u";
			recordItemInfo2.resId = R.drawable.icon_injection;
			list.add(recordItemInfo2);
		}

		if (!TextUtils.isEmpty(record.sugars)) {
			RecordItemInfo recordItemInfo2 = new RecordItemInfo();
			recordItemInfo2.name = "糖化";
			recordItemInfo2.value = "" + record.sugars;
			recordItemInfo2.unit = "%";
			recordItemInfo2.resId = R.drawable.icon_tanghua;
			list.add(recordItemInfo2);
		}

		if (!TextUtils.isEmpty(record.examinations)) {
			RecordItemInfo recordItemInfo2 = new RecordItemInfo();
			recordItemInfo2.name = "检查";
			recordItemInfo2.value = record.examinations;
			recordItemInfo2.unit = "";
			recordItemInfo2.resId = R.drawable.icon_hospital;
			list.add(recordItemInfo2);
		}

		// add empty item
		if (list.size() % 2 != 0) {
			RecordItemInfo recordItemInfo2 = new RecordItemInfo();
			recordItemInfo2.type = 1;
			list.add(recordItemInfo2);
		}

		return list;
	}

}
