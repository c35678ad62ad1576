/*
 * Binds a forwarded post. After the base holder fills the shared header, likes and comments,
 * setItem shows the remark of original_content as the forward text, fills lyt_web1 from the
 * entry's own content, and fills the web box, record box, photo grid and chart image from
 * original_content through UtilShaiShai.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder2;

import android.app.Activity;
import android.view.View;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilShaiShai;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.ExpandableTextView;
import com.fenrarex.diabetes.ui.ResizableImageView;
import com.fenrarex.diabetes.ui.WcGridView;
import com.belvonix.xhb.lib.adapter.ViewHolder;

/**
 * [转发]
 */
public class DynamicForwardHolder extends UsrDynamicBaseViewHolder {

	public Activity act;
	ExpandableTextView tv_forward_content;
	View lyt_web1, lyt_web, lyt_record;
	WcGridView photos;
	ResizableImageView jiji_image;

	public DynamicForwardHolder(View itemView,
			com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder.Callbacks callbacks,
			Activity act) {
		super(itemView, callbacks, act);
		this.act = act;
		tv_forward_content = ViewHolder.get(itemView,
				R.id.tv_forward_content);
		lyt_web1 = ViewHolder.get(itemView, R.id.lyt_web1);
		lyt_web = ViewHolder.get(itemView, R.id.lyt_web);
		lyt_record = ViewHolder.get(itemView, R.id.lyt_record);
		photos = ViewHolder.get(itemView, R.id.photos);
		jiji_image = ViewHolder.get(itemView,
				R.id.jiji_image);
	}

	@Override
	public void setItem(ShareListEntity item) {
		// original_content is read without a null check, so every entry bound here must carry one.
		super.setItem(item);
		//content.original_content
		tv_forward_content.setText(item.content.original_content.remark);
		//消息的本身
		UtilShaiShai.initWeb(item.content, lyt_web1, act);
		// This runs after super.setItem, which fills a view looked up by the same id R.id.lyt_web
		// from the entry's own content; this later call works from original_content.
		UtilShaiShai.initWeb(item.content.original_content, lyt_web, act);
		UtilShaiShai.initRecord(item.content.original_content, lyt_record,
				photos);
		UtilShaiShai.initPhotos(item.content.original_content, photos, act);
		UtilShaiShai.initjijiImage(item.content.original_content.chart_image,
				jiji_image);
	}

}
