/*
 * Saves images as JPEG files and starts the camera. save(String, ...) downsamples while decoding,
 * then rescales so a large photo fits maxW x maxH, and writes it under a fresh name. save(Bitmap,
 * ...) writes under a name the caller gives. openCapture sends the camera's output to a file and
 * records that path in the static filePath, which the result handler reads later.
 */
package com.belvonix.xhb.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.belvonix.xhb.lib.app.AppCurr;

import java.io.File;

/**
 * 拍照与图片保存
 */
public class UtilImage {

	/** 最近一次 openCapture 的输出文件 */
	public static String filePath;

	/**
	 * Added to the file name so that two saves in the same millisecond still get different names.
	 */
	private static int seq;

	/**
	 * Writes a JPEG copy of srcPath scaled to fit maxW x maxH, under a new name each call, and
	 * returns its path; "" when the image cannot be read.
	 */
	public static String save(String srcPath, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This pass only reads the size into outWidth and outHeight; no pixels are decoded.
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// Doubles the sample while halving once more would still cover both limits. For 4000x3000
		// into 1000x1000, 2 passes (2000 and 1500 both reach 1000) but 4 does not (750), so the
		// sample stays 2.
		while (opts.outWidth / (sample * 2) >= maxW && opts.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) return "";
		// Continuing the example, 2000x1500 gives min(0.5, 0.667) = 0.5 and a 1000x750 result.
		// Images already inside the limits are never enlarged.
		float scale = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		return UtilFile.saveMyBitmap(bitmap, "q" + System.currentTimeMillis() + "_" + (seq++), AppCurr.getInstance());
	}

	/**
	 * Writes the bitmap as a JPEG named fileName in the cache dir, replacing an earlier one, and
	 * returns its path ("" on failure).
	 */
	public static String save(Bitmap bitmap, String fileName) {
		// A trailing ".jpg" is dropped, so "a.jpg" and "a" are passed on as the same name.
		return UtilFile.saveMyBitmap(bitmap, fileName.replaceAll("\\.jpg$", ""), AppCurr.getInstance());
	}

	public static void openCapture(Activity act, int requestCode, String fileName) {
		act.startActivityForResult(captureIntent(act, fileName), requestCode);
	}

	public static void openCapture(Fragment fragment, int requestCode, String fileName) {
		fragment.startActivityForResult(captureIntent(fragment.getActivity(), fileName), requestCode);
	}

	/**
	 * The camera writes to fileName in the app's external pictures dir; filePath keeps that path
	 * for onActivityResult.
	 */
	private static Intent captureIntent(Context context, String fileName) {
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
		// Static and overwritten by each capture, so only the latest capture's path is kept.
		filePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file Uri tells the camera where to write the full-size photo; the file may not exist
		// until the camera returns.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}
}
