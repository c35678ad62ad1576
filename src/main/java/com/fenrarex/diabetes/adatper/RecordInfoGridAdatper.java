/*
 * Draws one cell per RecordItemInfo in the record grid: a type 1 item is a blank spacer, and an
 * item carrying the examination label shows a thumbnail and an image count. Every other item shows
 * its value, unit and name, and a divider view is shown only at odd positions.
 */
package com.fenrarex.diabetes.adatper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.record.RecordItemInfo;
import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.adapter.ViewHolder;

import java.util.List;

public class RecordInfoGridAdatper extends AdapterObjHolder<RecordItemInfo> {

	public RecordInfoGridAdatper(Context act, List<RecordItemInfo> list) {
		super(act, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_test, null);
		}
		ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
		ImageView iv_check = ViewHolder.get(convertView, R.id.iv_check);
		TextView tv_value = ViewHolder.get(convertView, R.id.tv_value);
		TextView tv_unit = ViewHolder.get(convertView, R.id.tv_unit);
		TextView tv_check_count = ViewHolder.get(convertView, R.id.tv_check_count);
		TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
		View lyt_check = ViewHolder.get(convertView, R.id.lyt_check);
		View lyt_other = ViewHolder.get(convertView, R.id.lyt_other);
		View iv_line = ViewHolder.get(convertView, R.id.iv_line);
		View lyt_content = ViewHolder.get(convertView, R.id.lyt_content_item);

		RecordItemInfo itemInfo = getItem(position);
		// INVISIBLE rather than GONE keeps the spacer's space in the grid.
		if (itemInfo.type == 1) {
			lyt_content.setVisibility(View.INVISIBLE);
		} else {
			lyt_content.setVisibility(View.VISIBLE);
		}
		// Matches the label that RecordInfoAdatper.makeItem gives examination cells, whose value
		// is a comma-separated image list. For "a,b,c" the first image "a" is loaded and the count
		// shows 3; a single image hides the count.
		if ("检查".equals(itemInfo.name)) {
			lyt_check.setVisibility(View.VISIBLE);
			lyt_other.setVisibility(View.GONE);
			String[] images = itemInfo.value.split(",");
			Constants.loadImage(iv_check, images[0]);
			if (images.length == 1) {
				tv_check_count.setVisibility(View.GONE);
			} else {
				tv_check_count.setVisibility(View.VISIBLE);
				tv_check_count.setText("" + images.length);
			}
		} else {
			lyt_check.setVisibility(View.GONE);
			lyt_other.setVisibility(View.VISIBLE);
			tv_value.setText(itemInfo.value);
			tv_unit.setText(itemInfo.unit);
			tv_type.setText(itemInfo.name);
		}
		iv_icon.setImageResource(itemInfo.resId);

		// Even positions hide iv_line and odd ones show it, so for cells 0 and 1 only cell 1 has
		// the divider.
		if (position % 2 == 0) {
			iv_line.setVisibility(View.GONE);
		} else {
			iv_line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
