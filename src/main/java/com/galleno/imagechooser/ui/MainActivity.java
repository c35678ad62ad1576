/*
 * Image picker screen: it loads images grouped by folder through ImageLoadTask, shows the selected
 * group's images in a grid, and returns the chosen file paths as a list of strings. Views are
 * bound in initView before loadImages runs, because the task's result callback drives the loading
 * layout and the adapter. The all-images group at index 0 is shown first. AllPhotoPup lets the
 * user switch folders through setImageGroup, and chooseImage refreshes the "done (n/max)" counter
 * on the button.
 */
package com.galleno.imagechooser.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galleno.imagechooser.R;
import com.galleno.imagechooser.listener.OnTaskResultListener;
import com.galleno.imagechooser.model.ImageGroup;
import com.galleno.imagechooser.model.ImageGroup.ImagePath;
import com.galleno.imagechooser.task.ImageLoadTask;
import com.galleno.imagechooser.ui.adapter.ImageGroupAdapter;
import com.galleno.imagechooser.ui.adapter.ImageListAdapter;
import com.galleno.imagechooser.utils.SDcardUtil;
import com.galleno.imagechooser.utils.TaskUtil;
import com.galleno.imagechooser.widget.LoadingLayout;

import java.util.ArrayList;

/**
 * 显示图片，以目录的显示方式
 * 
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * 图片目录标题
	 */
	public static final String EXTRA_TITLE = "extra_title";
	/**
	 * 图片列表
	 */
	public static final String EXTRA_IMAGES_DATAS = "extra_images";
	public static final String EXTRA_IMAGES_COUNT_DATAS = "EXTRA_IMAGES_COUNT_DATAS";

	/**
	 * 页面布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_main);

		// The caller may cap the number of selectable images with this extra. If it is missing,
		// the cap is 9. The value is stored in a static field, so it applies to every instance.
		totalCount = getIntent().getIntExtra(EXTRA_IMAGES_COUNT_DATAS, 9);
		// 初始化视图
		initView();
		// 加载图片列表
		loadImages();

	}

	public static int totalCount = 9;
	/**
	 * LoadingLayout
	 */
	private LoadingLayout mLoadingLayout = null;

	/**
	 * 图片列表
	 */
	private GridView mGroupImagesGv = null;

	/**
	 * 图片文件夹列表适配器
	 */
	private ImageGroupAdapter mGroupAdapter = null;

	/**
	 * 为每个目录加载图片路径的任务
	 */
	private ImageLoadTask mLoadTask = null;

	ImageListAdapter mImageAdapter;

	/**
	 * 初始化控件
	 */
	private void initView() {
		mLoadingLayout = (LoadingLayout)findViewById(R.id.loading_layout);
		mGroupImagesGv = (GridView)findViewById(R.id.images_gv);
		mImageAdapter = new ImageListAdapter(this, new ArrayList<ImagePath>(), mGroupImagesGv);
		mGroupImagesGv.setAdapter(mImageAdapter);

		tv_tips = (TextView)findViewById(R.id.imagechoose_tips);
		textview = (TextView)findViewById(R.id.textview);

		textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<ImagePath> imagePath = mImageAdapter.getSelectedImgs();
				ArrayList<String> paths = new ArrayList<String>();
				// Selected entries are reduced to their file paths before being returned.
				if (imagePath != null) {
					for (int i = 0; i < imagePath.size(); i++) {
						ImagePath path = imagePath.get(i);
						paths.add(path.path);
					}
				}
				Intent intent = new Intent();
				intent.putExtra(MainActivity.EXTRA_IMAGES_DATAS, paths);
				// The extra is a list of path strings and may be empty.
				setResult(RESULT_OK, intent);
				finish();

			}
		});

		// 为按钮添加监听
		findViewById(R.id.lyt_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	TextView tv_tips;
	TextView textview;

	/**
	 * 加载图片列表
	 */
	private void loadImages() {
		// 初始化Loading
		mLoadingLayout.showLoading(true);
		// 判断sdcard是否可用
		if (!SDcardUtil.hasExternalStorage()) {
			mLoadingLayout.showEmpty(getString(R.string.donot_has_sdcard));
		} else if (mLoadTask == null || mLoadTask.getStatus() != AsyncTask.Status.RUNNING) { // 如果任务没有执行，启动任务
			mLoadTask = new ImageLoadTask(this, new OnTaskResultListener() {
				@Override
				public void onResult(boolean result, String filePath, Object obj) {
					mLoadingLayout.showLoading(false);
					// Success requires a true flag and a list object. Anything else shows the
					// load-failed message.
					if (result && obj != null && obj instanceof ArrayList) {
						@SuppressWarnings("unchecked")
						ArrayList<ImageGroup> datas = (ArrayList<ImageGroup>)obj;
						setImageAdapter(datas);
					} else {
						mLoadingLayout.showFailed(getString(R.string.loaded_fail));
					}
				}
			});
			TaskUtil.execute(mLoadTask);
		}
	}

	/**
	 * 设置图片
	 */
	private void setImageAdapter(final ArrayList<ImageGroup> data) {
		if (data == null || data.size() == 0) {
			mLoadingLayout.showEmpty(getString(R.string.no_images));
		}
		// 隐藏显示文件夹LoadingLayout
		this.mLoadingLayout.setVisibility(View.GONE);
		findViewById(R.id.lyt_content).setVisibility(View.VISIBLE);

		tv_tips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on each tap over the same group list.
				AllPhotoPup allPhotoPup = new AllPhotoPup(MainActivity.this, data);
				allPhotoPup.show(v);
			}
		});

		// Index 0 is the all-images group that ImageLoadTask always inserts first, so the screen
		// opens on every image.
		setImageGroup(data.get(0));
	}

	/**
	 * Also called by AllPhotoPup when the user picks a folder. It replaces the grid contents and
	 * shows the folder name as the title.
	 */
	public void setImageGroup(ImageGroup data) {
		ArrayList<ImagePath> images = data.getImages();
		setAdapter(images);
		tv_tips.setText(data.getDirName());
	}

	private void setAdapter(ArrayList<ImagePath> datas) {
		mImageAdapter.updateDate(datas);
		mImageAdapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 打开图片目录
		ImageGroup imageGroup = mGroupAdapter.getItem(position);
		if (imageGroup != null) {
			ArrayList<ImagePath> childList = imageGroup.getImages();
			Intent mIntent = new Intent(this, ImageListActivity.class);
			mIntent.putExtra(EXTRA_TITLE, imageGroup.getDirName());
			mIntent.putExtra(EXTRA_IMAGES_DATAS, childList);
			startActivityForResult(mIntent, 1);
		}
	}

	/**
	 * Whatever the child returns is passed up unchanged with RESULT_OK, and this screen closes
	 * too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(RESULT_OK, data);
		finish();
	}

	public void chooseImage() {
		// The button text shows the selection count against the cap, e.g. 3 selected with
		// totalCount 9 gives "完成(3/9)".
		if (mImageAdapter != null && mImageAdapter.getSelectedImgs() != null) textview.setText("完成"
				+ "(" + mImageAdapter.getSelectedImgs().size() + "/" + totalCount + ")");

	}
}
