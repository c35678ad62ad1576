/*
 * Displays images through the shared Universal Image Loader instance, which AppCurr.onCreate must
 * have initialised. A caller either passes ready DisplayImageOptions or a placeholder resource,
 * which getImageOptions turns into options.
 */
package com.belvonix.xhb.lib.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载(Universal Image Loader，AppCurr 中初始化)
 */
public class ImageLoaderUtil {

	/**
	 * A local path gets the file:// prefix.
	 */
	public static void displayImage(String uri, ImageView imageView, boolean isLocal) {
		// With no options given, the loader's default display options apply.
		ImageLoader.getInstance().displayImage(isLocal ? UtilFile.getFormatFilePath(uri) : uri, imageView);
	}

	/**
	 * placeholderRes shows while loading, for an empty url and on failure.
	 */
	public static void displayImage(String url, ImageView imageView, int placeholderRes) {
		displayImage(url, imageView, getImageOptions(placeholderRes));
	}

	public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static DisplayImageOptions getImageOptions(int placeholderRes) {
		// Caches in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 and drops
		// transparency.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes)
				.showImageOnFail(placeholderRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
