/*
 * Binds a feed entry that shows a grid of photos: the constructor finds the photo grid and the
 * avatar badge inside the item view, and setItem first lets the base holder bind the shared
 * fields. It then sets the badge from the user's role and diabetes type and fills the grid through
 * UtilShaiShai using the stored Activity.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilShaiShai;
import com.fenrarex.diabetes.model.usrDynamic.ContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.OriginContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.WcGridView;
import com.belvonix.xhb.lib.adapter.ViewHolder;

public class UsrDynamicNormal extends UsrDynamicBaseViewHolder {

	Activity act;
	WcGridView photosGrid;
	ImageView iv_avater_type;

	public UsrDynamicNormal(View itemView,
			com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder.Callbacks cbs,
			Activity act) {
		super(itemView, cbs, act);
		this.act = act;
		photosGrid = ViewHolder.get(itemView, R.id.photos);
		iv_avater_type = ViewHolder
				.get(itemView, R.id.iv_avater_type);
	}

	@Override
	public void setItem(final ShareListEntity item) {
		super.setItem(item);
		UtilShaiShai.setTypeIcon(iv_avater_type, item.user_role,
				item.diabetes_type);
		// A non-null original_content always supplies the images, even when its images string is
		// empty; the post's own images are used only when original_content is null.
		if (item.content.original_content != null) {
			final OriginContentEntity content = item.content.original_content;
			initImageAdapter(item.content.original_content.images);
		} else {
			final ContentEntity content = item.content;
			initImageAdapter(item.content.images);
		}
	}

	private void initImageAdapter(String images) {
		UtilShaiShai.initImageAdapter(photosGrid, images, act);
	}

}
