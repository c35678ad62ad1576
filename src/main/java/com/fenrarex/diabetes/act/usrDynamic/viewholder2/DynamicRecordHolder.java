/*
 * Binds a shared record entry. After the base holder fills the shared parts, setItem sets the type
 * icon and disables the value grid. When the entry carries glycemic_data, it fills that grid from
 * UtilRecord.makeItem, shows the remark only when non-empty, writes the record date and time, and
 * passes the record's images to UtilShaiShai.initImageAdapter for the photo grid.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilRecord;
import com.fenrarex.diabetes.Util.UtilShaiShai;
import com.fenrarex.diabetes.act.usrDynamic.adapter.DynamicPhotoAdapter;
import com.fenrarex.diabetes.adatper.RecordInfoGridAdatper;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.MGridView;
import com.fenrarex.diabetes.ui.WcGridView;
import com.belvonix.xhb.lib.adapter.ViewHolder;

/**
 * [记录分享]
 */
public class DynamicRecordHolder extends UsrDynamicBaseViewHolder {

	ImageView iv_avater_type;
	TextView tv_group, tv_info, tv_time;
	View lyt_content, iv_forward;
	private DynamicPhotoAdapter adapter;
	WcGridView photosGrid;
	MGridView gridView;
	View lyt_heat;
	public Activity act;

	public DynamicRecordHolder(View itemView,
			com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder.Callbacks callbacks,
			Activity act) {
		super(itemView, callbacks, act);
		this.act = act;
		iv_avater_type = ViewHolder
				.get(itemView, R.id.iv_avater_type);
		tv_group = ViewHolder.get(itemView, R.id.tv_group);
		tv_info = ViewHolder.get(itemView, R.id.tv_info);
		tv_time = ViewHolder.get(itemView, R.id.tv_time);
		lyt_content = ViewHolder.get(itemView, R.id.lyt_content);
		iv_forward = ViewHolder.get(itemView, R.id.iv_forward);
		lyt_heat = ViewHolder.get(itemView, R.id.lyt_heat);
		gridView = ViewHolder.get(itemView, R.id.gridView);
		photosGrid = ViewHolder.get(itemView, R.id.photos);
	}

	@Override
	public void setItem(ShareListEntity item) {
		super.setItem(item);
		UtilShaiShai.setTypeIcon(iv_avater_type, item.user_role,
				item.diabetes_type);
		photosGrid.setNumColumns(3);
		photosGrid.setAdapter(adapter);
		// The value grid is made non-clickable, unpressed and disabled, so its cells only display
		// data.
		gridView.setClickable(false);
		gridView.setPressed(false);
		gridView.setEnabled(false);
		LinearLayout lyt_photo = ViewHolder.get(itemView,R.id.lyt_photo);
		
		Record record = item.content.glycemic_data;
		// Without glycemic_data, none of the grid, remark, time or photos is touched, so they keep
		// whatever the previous bind of this holder left.
		if (null != record) {
			// A fresh adapter is built on every bind from the items makeItem derives from the
			// record.
			RecordInfoGridAdatper adatper = new RecordInfoGridAdatper(itemView.getContext(),
					UtilRecord.makeItem(record));
			gridView.setAdapter(adatper);
			if (TextUtils.isEmpty(record.remark)) {
				tv_info.setVisibility(View.GONE);
			} else {
				tv_info.setVisibility(View.VISIBLE);
				tv_info.setText(record.remark);
			}
			// The time line is the fixed label, then record_date and record_time joined by one
			// space.
			tv_time.setText("记录日期: " + record.record_date + " "
					+ record.record_time);
			initImageAdapter(record.images);
		}
	}
	
	/**
	 * Hands the raw images string, the photo grid and the activity to
	 * UtilShaiShai.initImageAdapter.
	 */
	private void initImageAdapter(String images) {
		UtilShaiShai.initImageAdapter(photosGrid, images, act);
		
	}

}
