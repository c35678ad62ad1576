/*
 * Reads and writes chooser settings as strings through the shared-preference helper, behind one
 * shared instance.
 */
package com.galleno.imagechooser.utils;

import android.content.Context;

import com.belvonix.xhb.lib.util.UtilShare;

/**
 * The chooser's settings, kept in the app's shared preferences (UtilShare).
 */
public class ConfigUtil {

	/**
	 * Comma-joined paths of the selected images.
	 */
	public static final String C_SELECTED_IMAGES = "imagechooser_selected_images";

	private static final ConfigUtil INSTANCE = new ConfigUtil();

	/**
	 * The context is ignored; every caller gets the same instance.
	 */
	public static ConfigUtil getInstance(Context context) {
		return INSTANCE;
	}

	public String get(String key) {
		return UtilShare.getDataString(key);
	}

	public void save(String key, String value) {
		UtilShare.saveData(key, value);
	}
}
