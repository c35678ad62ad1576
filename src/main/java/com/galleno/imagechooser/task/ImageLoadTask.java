/*
 * Background task that reads every image row from the external MediaStore, newest first, and
 * groups the images by the name of their parent folder. The list it fills starts with an
 * all-images group, followed by one group per folder, and is exposed as the task's result so that
 * the result listener can hand it to the UI. A separate static helper looks up an image's
 * thumbnail path by image id and caches every answer, including misses, in a shared static map.
 */
package com.galleno.imagechooser.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Thumbnails;

import com.galleno.imagechooser.listener.OnTaskResultListener;
import com.galleno.imagechooser.log.L;
import com.galleno.imagechooser.model.ImageGroup;
import com.galleno.imagechooser.model.ImageGroup.ImagePath;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片加载任务
 * 
 * @ClassName: ImageLoadTask
 */
public class ImageLoadTask extends BaseTask {

	/**
	 * Cache from image id to thumbnail path, shared by all callers for the life of the process. An
	 * empty string marks an id with no thumbnail or a failed lookup, so that id is not queried
	 * again.
	 */
	public static HashMap<String, String> thubm = new HashMap<String, String>();

	private Context mContext = null;

	private ArrayList<ImageGroup> mGruopList = new ArrayList<ImageGroup>();

	public ImageLoadTask(Context context, OnTaskResultListener listener) {
		mContext = context;
		// result refers to the same list that doInBackground fills, so whatever reads result sees
		// the grouped images.
		result = mGruopList;
		// 设置监听
		setOnResultListener(listener);
	}

	public ImageLoadTask(Context context) {
		mContext = context;
		result = mGruopList;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// 获取到所有图片
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = mContext.getContentResolver();

		StringBuilder selection = new StringBuilder();
		selection.append(ImageColumns.MIME_TYPE).append("=?");
		selection.append(" or ");
		selection.append(ImageColumns.MIME_TYPE).append("=?");
		selection.append(" or ");
		selection.append(ImageColumns.MIME_TYPE).append("=?");
		Cursor mCursor = null;
		try {
			String PROJECTION[] = new String[] {
					ImageColumns._ID,
					ImageColumns.DATA};
			// The projection is null, so every column is returned. The WIDTH column read below
			// depends on this.
			mCursor = mContentResolver.query(mImageUri, null, null, null, ImageColumns.DATE_ADDED
					+ " DESC");

			// The all-images group is inserted at index 0 before any folder group, so callers can
			// rely on get(0) being it.
			ImageGroup allImgs = new ImageGroup();
			allImgs.setDirName("所有");
			mGruopList.add(0, allImgs);
			while (mCursor.moveToNext()) {
				// 获取图片的路径
				String path = mCursor.getString(mCursor.getColumnIndex(ImageColumns.DATA));
				// 获取该图片的父路径名
				String parentName;

				File file = new File(path);
				if (file.getParentFile() != null) {
					parentName = file.getParentFile().getName();
				} else {
					parentName = file.getName();
				}

				ImageGroup mImageDir = new ImageGroup();
				mImageDir.setDirName(parentName);

				String imageId = mCursor.getString(mCursor.getColumnIndex(ImageColumns._ID));

				// Groups are matched by parent folder name through indexOf, which compares using
				// ImageGroup.equals. Two folders with the same name but different paths therefore
				// share one group.
				int index = mGruopList.indexOf(mImageDir);
				ImagePath image = new ImagePath();

				if (index >= 0) {
					mImageDir = mGruopList.get(index);
					image.path = path;
					image.imageId = imageId;
					mImageDir.addImage(image);
				} else {
					image.path = path;
					image.imageId = imageId;
					mImageDir.addImage(image);
					mGruopList.add(mImageDir);
				}

				// 全部
				// 防止有的图片很小，设置宽度阀值
				try {
					// Only images wider than 150 px go into the all-images group. On releases
					// below JELLY_BEAN, nothing is added to it. If reading the width throws, the
					// image is added anyway.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						int size = mCursor.getInt(mCursor
								.getColumnIndex(ImageColumns.WIDTH));
						if (size > 150) mGruopList.get(0).addImage(image);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mGruopList.get(0).addImage(image);
				}
			}
		} catch (Exception e) {
			L.e(e);
			return false;

		} finally {
			// The cursor is closed on both the success path and the failure path. Any exception
			// makes the task report false.
			if (mCursor != null && !mCursor.isClosed()) mCursor.close();
		}
		return true;
	}

	public static String getThubmPath(Context context, String id) {
		String path = "";
		if (thubm.containsKey(id)) {
			path = thubm.get(id);
		} else {
			Cursor cursor = null;
			try {
				ContentResolver mContentResolver = context.getContentResolver();
				String PROJECTION[] = new String[] {
						ImageColumns._ID,
						ImageColumns.DATA};
				// Looks up the thumbnail row whose IMAGE_ID equals the given id. The first match
				// is used.
				cursor = mContentResolver.query(Thumbnails.EXTERNAL_CONTENT_URI, PROJECTION,
						Thumbnails.IMAGE_ID + " = ?",
						new String[] {
							id},
						null);
				if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 1) {
					path = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
					thubm.put(id, path);
				} else {
					thubm.put(id, "");
				}

			} catch (Exception e) {
				e.printStackTrace();
				thubm.put(id, "");
				path = "";
			} finally {
				if (cursor != null) cursor.close();
			}
		}
		return path;
	}

}
