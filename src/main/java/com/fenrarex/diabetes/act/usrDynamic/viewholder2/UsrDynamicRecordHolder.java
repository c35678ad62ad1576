/*
 * Binds a feed entry that displays one chart image: the constructor finds the image view and the
 * avatar badge, and setItem lets the base holder bind the shared fields, sets the badge from
 * user_role and diabetes_type, then loads the chosen chart URL through Constants.loadImage.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder2;

import android.app.Activity;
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

	ResizableImageView mImage;
	ImageView iv_avater_type;

	public UsrDynamicRecordHolder(View itemView,
			com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder.Callbacks cbs,
			Activity act) {
		super(itemView, cbs, act);
		mImage = ViewHolder.get(itemView, R.id.jiji_image);
		iv_avater_type = ViewHolder
				.get(itemView, R.id.iv_avater_type);
	}

	@Override
	public void setItem(final ShareListEntity item) {
		super.setItem(item);
		UtilShaiShai.setTypeIcon(iv_avater_type, item.user_role,
				item.diabetes_type);
		// The original post's chart wins when it is present and non-empty. If neither chart is
		// set, mImage is cleared.
		if (item.content.original_content != null
				&& !TextUtils.isEmpty(item.content.original_content.chart_image)) {
			Constants.loadImage(mImage,
					item.content.original_content.chart_image);
		} else if (!TextUtils.isEmpty(item.content.chart_image)) {
			Constants.loadImage(mImage, item.content.chart_image);
		} else {
			// Clearing matters when this holder is bound to a new item; without it the previous
			// item's chart would stay visible.
			mImage.setImageDrawable(null);
		}
	}

}
