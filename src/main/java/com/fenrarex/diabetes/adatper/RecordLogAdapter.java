/*
 * Lists log entries grouped under a key header: each row shows the entry's time and value. The
 * header block is shown only on the first row and wherever the key differs from the previous row's
 * key, so entries must arrive already grouped by key.
 */
package com.fenrarex.diabetes.adatper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.record.RecordLog;
import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.adapter.ViewHolder;

import java.util.List;

@SuppressLint("DefaultLocale")
public class RecordLogAdapter extends AdapterObjHolder<RecordLog.Content> {

	public RecordLogAdapter(Activity act, List<RecordLog.Content> lists) {
		super(act, lists);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.record_logitem, null);
		}
		RecordLog.Content recordLog = getItem(position);
		View lyt_group = ViewHolder.get(convertView, R.id.lyt_group);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_value = ViewHolder.get(convertView, R.id.tv_value);
		tv_name.setText(recordLog.time);
		tv_value.setText(recordLog.value);
		if (position == 0) {
			lyt_group.setVisibility(View.VISIBLE);
			tv_time.setText(recordLog.key);
		} else {
			// equals is called on the current entry's key, so that key must be non-null; for keys
			// A, A, B the header appears at rows 0 and 2 only.
			RecordLog.Content tempRecord = getItem(position - 1);
			if (recordLog.key.equals(tempRecord.key)) {
				lyt_group.setVisibility(View.GONE);
			} else {
				lyt_group.setVisibility(View.VISIBLE);
				tv_time.setText(recordLog.key);
			}
		}
		return convertView;
	}
}
