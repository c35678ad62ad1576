package com.galleno.imagechooser.ui;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvonix.xhb.lib.util.UtilMetrics;
import com.galleno.imagechooser.R;
import com.galleno.imagechooser.model.ImageGroup;
import com.galleno.imagechooser.model.ImageGroup.ImagePath;
import com.galleno.imagechooser.ui.adapter.ImageGroupPopAdapter;

import java.util.ArrayList;

/**
 * Bottom popup listing the image folder groups. Choosing a group tells the owning MainActivity to
 * show that group's images, then closes the popup.
 */
public class AllPhotoPup extends PopupWindow implements AdapterView.OnItemClickListener {

	/**
	 * 图片文件夹列表
	 */
	private ListView mGroupImagesGv = null;

	/**
	 * 图片文件夹列表适配器
	 */
	private ImageGroupPopAdapter mGroupAdapter = null;

	/**
	 * 当前Activity
	 */
	public MainActivity act;
	View mView;

	ArrayList<ImageGroup> data;

	public AllPhotoPup(MainActivity act, ArrayList<ImageGroup> data) {
		super(act);
		this.act = act;
		this.data = data;
		initView();
	}

	public void show(View v) {
		// The popup is anchored to the bottom edge of the screen and raised 50 dp. It goes through
		// showAtLocation_2 because the overridden showAtLocation does nothing.
		int y = UtilMetrics.getScreenMetric().y - measuredH / 2;
		showAtLocation_2(v, Gravity.BOTTOM, 0, UtilMetrics.dip2px(50));
	}

	private int measuredW, measuredH;

	/**
	 * Intentionally empty: this popup can only be displayed through showAtLocation_2, which calls
	 * the PopupWindow implementation directly.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
	}

	public void showAtLocation_2(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mView = act.getLayoutInflater().inflate(R.layout.activity_main, null);
		mGroupImagesGv = (ListView) mView.findViewById(R.id.images_gv);
		// 初始化View

		measuredW = UtilMetrics.getScreenMetric().x;
		// Full screen width. The height is two thirds of the screen height, computed with integer
		// division first, e.g. 1920 / 3 * 2 = 1280.
		measuredH = UtilMetrics.getScreenMetric().y / 3 * 2;// 高度为屏幕的三分之二

		setContentView(mView);
		setWidth(measuredW);
		setHeight(measuredH);
		// Outside touches, together with the non-null background drawable and focusability, let a
		// tap outside the popup dismiss it.
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new PaintDrawable());
		setImageAdapter(data);
		setAnimationStyle(R.style.popUpFromBottom);
	}

	/**
	 * 设置图片
	 */
	private void setImageAdapter(ArrayList<ImageGroup> data) {
		mGroupAdapter = new ImageGroupPopAdapter(act, data, mGroupImagesGv);
		mGroupImagesGv.setAdapter(mGroupAdapter);
		mGroupImagesGv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 打开图片目录
		ImageGroup imageGroup = mGroupAdapter.getItem(position);
		if (imageGroup != null) {
			ArrayList<ImagePath> childList = imageGroup.getImages();
			Intent mIntent = new Intent(act, ImageListActivity.class);
			mIntent.putExtra(MainActivity.EXTRA_TITLE, imageGroup.getDirName());
			mIntent.putExtra(MainActivity.EXTRA_IMAGES_DATAS, childList);
			// The selection is applied by calling back into the activity, which swaps its grid to
			// this group's images and title.
			act.setImageGroup(imageGroup);
			dismiss();
		}
	}
}
