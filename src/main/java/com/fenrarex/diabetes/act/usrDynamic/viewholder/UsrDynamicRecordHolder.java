/*
 * Shows a feed entry carrying a chart image: after the base holder binds the shared parts, setItem
 * sets the role and diabetes-type icon and loads the chart into mImage. The chart from
 * original_content wins when that object exists and its chart_image is non-empty; otherwise the
 * entry's own chart_image is used.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilShaiShai;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.ResizableImageView;
import com.belvonix.xhb.lib.adapter.ViewHolder;

public class UsrDynamicRecordHolder extends UsrDynamicBaseViewHolder {
	ImageView iv_avater_type;

	ResizableImageView mImage;

	public UsrDynamicRecordHolder(View itemView, Callbacks callbacks) {
		super(itemView, callbacks);
		mImage = ViewHolder.get(itemView,
				R.id.jiji_image);
		iv_avater_type=ViewHolder.get(itemView,
				R.id.iv_avater_type);
	}

	@Override
	public void setItem(ShareListEntity item) {
		super.setItem(item);
		UtilShaiShai.setTypeIcon(iv_avater_type, item.user_role,
				item.diabetes_type);
		// If neither chart_image is set, nothing is loaded and mImage is left as it was.
		if (item.content.original_content != null
				&& !TextUtils.isEmpty(item.content.original_content.chart_image))
			Constants.loadImage(mImage,
					item.content.original_content.chart_image);
		else if (!TextUtils.isEmpty(item.content.chart_image))
			Constants.loadImage(mImage, item.content.chart_image);
	}
}
