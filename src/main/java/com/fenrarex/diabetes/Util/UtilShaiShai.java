/*
 * Static helpers that bind the parts of one shared post to views already inflated: the author
 * header, a web link card, a glucose record block, a photo grid and a single image. Each helper
 * looks up its child views by id inside the container it is given and hides the container when the
 * post has no data for it. initPhotos and initRecord work on the same grid: records always show
 * photos in three columns, while plain posts size the grid by their image count.
 */
package com.fenrarex.diabetes.Util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.WebAct_;
import com.fenrarex.diabetes.act.topic.TopicAct_;
import com.fenrarex.diabetes.act.usrDynamic.adapter.DynamicPhotoAdapter;
import com.fenrarex.diabetes.adatper.RecordInfoGridAdatper;
import com.fenrarex.diabetes.model.usrDynamic.ContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.ExpandableTextView;
import com.fenrarex.diabetes.ui.MGridView;
import com.fenrarex.diabetes.ui.ResizableImageView;
import com.fenrarex.diabetes.ui.WcGridView;
import com.belvonix.xhb.lib.adapter.ViewHolder;
import com.belvonix.xhb.lib.util.UtilMetrics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;

/**
 * Holds no state; every method works only on the views and values passed in.
 */
public class UtilShaiShai {
	     
	/**
	 * Does nothing when the header view is null; item.content must not be null, since its remark
	 * is read without a check.
	 */
	public static void  initUser(final ShareListEntity item, View user,
			final Activity act) {
		if (user != null) {
			CircleImageView iv_avater = (CircleImageView) user
					.findViewById(R.id.iv_avater);
			ImageView iv_avater_type = (ImageView) user
					.findViewById(R.id.iv_avater_type);

			TextView tv_usr_name = (TextView) user.findViewById(R.id.tv_usr_name);
			TextView tv_topic_text =  (TextView)user.findViewById(R.id.tv_topic_text);
			TextView tv_usr_titile = (TextView) user
					.findViewById(R.id.tv_usr_titile);
			ExpandableTextView tv_usr_status = (ExpandableTextView) user
					.findViewById(R.id.tv_usr_status);
			// The type badge and name icon are chosen from the post's user_role, diabetes_type and
			// certified values by the helpers below.
			Constants.loadImage(iv_avater,item.avatar);
			setTypeIcon(iv_avater_type, item.user_role,
					item.diabetes_type);


			initNameVicon(item.name, item.certified, item.user_role, tv_usr_name);
			// Each optional text view is both filled and hidden or shown on every call, so a
			// recycled view never keeps a previous post's text.
			if (!TextUtils.isEmpty(item.certified_title)) {
				tv_usr_titile.setVisibility(View.VISIBLE);
				tv_usr_titile.setText(item.certified_title);
			} else {
				tv_usr_titile.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(item.content.remark)) {

				tv_usr_status.setVisibility(View.GONE);
				tv_usr_status.setText("");
			} else {

				tv_usr_status.setVisibility(View.VISIBLE);
				tv_usr_status.setText(item.content.remark);
			}
			//显示问答话题
			if (TextUtils.isEmpty(item.topic_title)) {
				tv_topic_text.setVisibility(View.GONE);
			} else {
				tv_topic_text.setVisibility(View.VISIBLE);
				tv_topic_text.setText(item.topic_title);
				// The click listener captures item, so the topic screen opens with the topic_id of
				// the post bound last.
				tv_topic_text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TopicAct_
								.intent(act)
								.topicId(item.topic_id)
								.start();
					}
				});
			}
		}
	}
	/**
	 * Passes the content's url, title and image on to initUrl, which hides lyt_web unless both url
	 * and title are present.
	 */
	public static void initWeb(ContentEntity contentEntity,View lyt_web,final Activity act) {
		initUrl(contentEntity.url, contentEntity.url_title, contentEntity.url_image,lyt_web, act);
	}
	/**
	 * With no glycemic_data the record layout is hidden and photosGrid is left as it is.
	 */
	public static void initRecord(final ContentEntity contentEntity,View lyt_record,WcGridView photosGrid) {
		if(contentEntity.glycemic_data==null){
			lyt_record.setVisibility(View.GONE);
		}else{
			lyt_record.setVisibility(View.VISIBLE);
			// Records show their photos in three columns regardless of how many there are.
			photosGrid.setNumColumns(3);
			MGridView gridView = ViewHolder
					.get(lyt_record, R.id.gridView);
			TextView tv_info = ViewHolder
					.get(lyt_record, R.id.tv_info);
			TextView tv_time = ViewHolder
					.get(lyt_record, R.id.tv_time);
			gridView.setAdapter(new RecordInfoGridAdatper(
					photosGrid.getContext(), UtilRecord
							.makeItem(contentEntity.glycemic_data)));
			// Disabling the grid makes the record cells display-only, so touches do not react on
			// them.
			gridView.setClickable(false);
			gridView.setPressed(false);
			gridView.setEnabled(false);
			if (TextUtils
					.isEmpty(contentEntity.glycemic_data.remark)) {
				tv_info.setVisibility(View.GONE);
			} else {
				tv_info.setVisibility(View.VISIBLE);
				tv_info
						.setText(contentEntity.glycemic_data.remark);
			}

			// Date and time are joined with one space after the label.
			tv_time.setText("记录日期: "
					+ contentEntity.glycemic_data.record_date
					+ " "
					+ contentEntity.glycemic_data.record_time);
		}
	}
	/**
	 * 初始化图片
	 * 
	 * @param contentEntity
	 * @param photosGrid
	 * @param act
	 */
	public static void initPhotos(   ContentEntity contentEntity, WcGridView photosGrid,
			Activity act) {
		// A post with a glucose record shows the record's images instead of the content's own
		// images.
		if (contentEntity.glycemic_data != null) {
			initImageAdapter(photosGrid, contentEntity.glycemic_data.images,
					act);
		} else {
			initImageAdapter(photosGrid, contentEntity.images, act);
		}

	}

	public static void initUrl(final String url, final String mTitle, String pic, View lyt_web,
			final Activity act) {
		// Either an empty url or an empty title hides the whole card.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mTitle)) {
			lyt_web.setVisibility(View.GONE);
		} else {
			TextView mLabelShow = ViewHolder.get(lyt_web, R.id.label_show);
			ImageView mImgPic = ViewHolder.get(lyt_web, R.id.label_img_pic);
			mLabelShow.setText(mTitle);
			Constants.loadImage(mImgPic, pic);
			lyt_web.setVisibility(View.VISIBLE);
			lyt_web.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					WebAct_.intent(act).url(url).start();
				}
			});
		}
	}

	/**
	 * An empty path hides the image view; otherwise it is shown and loaded from the path.
	 */
	public static void initjijiImage(String path, ResizableImageView jiji_image) {
		if (TextUtils.isEmpty(path)) {
			jiji_image.setVisibility(View.GONE);
		} else {
			jiji_image.setVisibility(View.VISIBLE);
			Constants.loadImage(jiji_image, path);
		}
	}

	/**
	 * 初始化自定义的GridView
	 * 
	 * @param photosGrid
	 * @param images
	 * @param act
	 */
	public static void initImageAdapter(WcGridView photosGrid, String images,
			Activity act) {
		// images is a comma-separated list of paths; an empty or null string hides the grid.
		if (!TextUtils.isEmpty(images)) {
			// 布置说说的图片image数据
			String[] imagesArray = images.split(",");
			// The cell width comes from the screen width minus the default padding and the
			// dy_margin_left dimension.
			int gridWidth = (int) (UtilMetrics.getScreenMetric().x
					- photosGrid.getResources().getDimension(
							R.dimen.default_padding) - photosGrid
					.getResources().getDimension(R.dimen.dy_margin_left));
			DynamicPhotoAdapter adapter = new DynamicPhotoAdapter(
					LayoutInflater.from(act), act, gridWidth);
			// split drops trailing empty parts, so "a.jpg,b.jpg" gives 2 and three columns, while
			// "," gives 0 and the grid is hidden.
			int num = imagesArray.length;
			if (num > 0) {
				// A single image gets the full width in one column; any larger count uses three
				// columns.
				if (num == 1) {
					// 如果图片本只有一张，就将xml中的numColumns设置为1
					photosGrid.setNumColumns(1);
				} else {
					photosGrid.setNumColumns(3);
				}
				photosGrid.setAdapter(adapter);
				photosGrid.setVisibility(View.VISIBLE);
				adapter.swapData(Arrays.asList(imagesArray));
			} else {
				photosGrid.setVisibility(View.GONE);
			}
		} else {
			photosGrid.setVisibility(View.GONE);
		}
	}




	/**
	 * The name is always set; a certified value of 0 clears the side icon, and any other value
	 * adds one picked by user_role.
	 */
	public static void initNameVicon(String name, int certified, int user_role,
			TextView mUsrName) {
		mUsrName.setText(name);
		if (certified == 0) {
			UIUtil.clearDrawable(mUsrName);
		} else {
			int resID;
			// 按用户角色选择认证图标
			switch (user_role) {
			// Roles 1 and 2 share one icon; role 3 and role 4 each have their own, and every other
			// role uses the default icon.
			case 1:
				resID = R.drawable.icon_certified_ty;
				break;
			case 2:
				resID = R.drawable.icon_certified_ty;
				break;
			case 3:
				resID = R.drawable.icon_certified_yh;
				break;
			case 4:
				resID = R.drawable.yhv;
				break;
			default:
				resID = R.drawable.icon_certified_qt;
				break;
			}
			UIUtil.setDrawableRight2(mUsrName, resID);
		}
	}

	/**
	 * Starts from a default icon that stays in place for role 1 types outside 1 to 6.
	 */
	public static void setTypeIcon(ImageView iv, int user_role, int type) {
		int resId = R.drawable.tq;
		// 病人按糖尿病类型选择图标
		if (user_role == 1) {
			// Only role 1 looks at the type; type 5 gives the same icon as the default.
			switch (type) {
			case 1:
				resId = R.drawable.t1;
				break;
			case 2:
				resId = R.drawable.t2;
				break;
			case 3:
				resId = R.drawable.rs;
				break;
			case 4:
				resId = R.drawable.ts;
				break;
			case 5:
				resId = R.drawable.tq;
				break;
			case 6:
				resId = R.drawable.qt;
				break;
			}
		}else if(user_role ==2){
			resId = R.drawable.js;
		} else if (user_role == 3) {
			resId = R.drawable.yh;
		} else  {//其他
			// Any role other than 1, 2 or 3 falls back to this icon.
			resId = R.drawable.qt;
		}
		// The badge is always shown, since every path sets some icon.
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(resId);
	}
}
