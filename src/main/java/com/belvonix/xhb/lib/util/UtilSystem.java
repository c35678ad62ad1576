/*
 * Checks connectivity, draws a view into a bitmap, and resolves a file or content Uri to a file
 * path.
 */
package com.belvonix.xhb.lib.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.belvonix.xhb.lib.app.AppCurr;

/**
 * 系统相关
 */
public class UtilSystem {

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) AppCurr.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means there is no connection at all.
		return info != null && info.isConnected();
	}

	/**
	 * The view as it is drawn now, at its laid-out size.
	 */
	public static Bitmap captureVisibleBitmap(View view) {
		// Width and height are raised to at least 1 because createBitmap rejects zero sizes, which
		// a view that is not yet laid out would give. ARGB_8888 keeps transparency.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The file path of a file: or content: Uri (MediaStore's data column), or null.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) return uri.getPath();
		// Any scheme other than file is queried through the content resolver for the DATA column.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// Closed in finally, so the cursor is released even when reading it throws.
			cursor.close();
		}
	}
}
