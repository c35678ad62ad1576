/*
 * Fills a plain feed entry after the base holder has bound the shared parts: a type icon, a link
 * preview of title and image, and a three-column photo grid. When the entry wraps
 * original_content, both the preview and the photos come from it; otherwise they come from the
 * entry's own content by the same rules. The constructor derives the photo width from the screen
 * and two dimensions and builds one DynamicPhotoAdapter, which every later bind reuses through
 * swapData.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilShaiShai;
import com.fenrarex.diabetes.act.usrDynamic.adapter.DynamicPhotoAdapter;
import com.fenrarex.diabetes.model.usrDynamic.ContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.OriginContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.WcGridView;

import java.util.Arrays;

public class UsrDynamicNormal extends UsrDynamicBaseViewHolder {

	@InjectView(R.id.label_show)
	TextView mLabelShow;
	@InjectView(R.id.label_img_pic)
	ImageView mImgPic;
	@InjectView(R.id.photos)
	WcGridView photosGrid;
	@InjectView(R.id.iv_avater_type)
	ImageView iv_avater_type;
	private DynamicPhotoAdapter adapter;

	public Activity act;

	public UsrDynamicNormal(View itemView, Callbacks callbacks,
			Activity activity) {
		super(itemView, callbacks);
		Context ctx = itemView.getContext();
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Photo width is the screen width minus the default padding and left-margin dimensions,
		// all in pixels; e.g. 1080 - 16 - 60 gives 1004, and the cast drops any fraction left by
		// the float dimensions.
		int mImageWidth = (int) (dm.widthPixels
				- ctx.getResources().getDimension(R.dimen.default_padding) - ctx
				.getResources().getDimension(R.dimen.dy_margin_left));
		adapter = new DynamicPhotoAdapter(LayoutInflater.from(itemView
				.getContext()), activity, mImageWidth);
	}

	@Override
	public void setItem(ShareListEntity item) {
		super.setItem(item);
		// Column count and adapter are set again on every bind, but the adapter stays the same
		// instance, so only its data changes between entries.
		photosGrid.setNumColumns(3);
		photosGrid.setAdapter(adapter);
		UtilShaiShai.setTypeIcon(iv_avater_type, item.user_role,
				item.diabetes_type);
		if (item.content.original_content != null) {
			OriginContentEntity originContent = item.content.original_content;
			// The preview needs both an image and a title; if either is empty, the whole container
			// holding the label is hidden, not just the label.
			if (!TextUtils.isEmpty(originContent.url_image)
					&& !TextUtils.isEmpty(originContent.url_title)) {
				mLabelShow.setText(originContent.url_title);
				Constants.loadImage(mImgPic, originContent.url_image);
				((View) mLabelShow.getParent()).setVisibility(View.VISIBLE);
			} else {
				((View) mLabelShow.getParent()).setVisibility(View.GONE);
			}

			if (!TextUtils
					.isEmpty(item.content.original_content.images)) {
				// split drops trailing empty strings, so a value made only of commas, such as ",",
				// yields an empty array and the grid is hidden, while "a,b" yields two entries.
				String[] imageStr = item.content.original_content.images
						.split(",");
				if (imageStr.length > 0) {
					photosGrid.setVisibility(View.VISIBLE);
					adapter.swapData(Arrays.asList(imageStr));
				} else
					photosGrid.setVisibility(View.GONE);
			} else
				photosGrid.setVisibility(View.GONE);
		} else {

			// No wrapped content: the same preview and photo rules apply to the entry's own
			// fields.
			ContentEntity content = item.content;
			if (!TextUtils.isEmpty(content.url_image)
					&& !TextUtils.isEmpty(content.url_title)) {
				mLabelShow.setText(content.url_title);
				Constants.loadImage(mImgPic, content.url_image);
				((View) mLabelShow.getParent()).setVisibility(View.VISIBLE);
			} else {
				((View) mLabelShow.getParent()).setVisibility(View.GONE);
			}

			if (!TextUtils
					.isEmpty(item.content.images)) {
				String[] imageStr = item.content.images
						.split(",");
				if (imageStr.length > 0) {
					photosGrid.setVisibility(View.VISIBLE);
					adapter.swapData(Arrays.asList(imageStr));
				} else
					photosGrid.setVisibility(View.GONE);
			} else
				photosGrid.setVisibility(View.GONE);
		}

	}

}
