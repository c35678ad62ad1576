/*
 * A single wrapper for the whole process around one private preferences file, opened through the
 * application context. Strings are written with apply. Lists are turned into JSON with the shared
 * Gson in Constants and read back as an ArrayList<String>.
 */
package com.fenrarex.diabetes.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenrarex.diabetes.Constants;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's own SharedPreferences file. A list of strings is kept as one JSON array string.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "fanapp_prefs";
    /**
     * One instance for the process. getInstance is synchronized so that two threads cannot create
     * two instances.
     */
    private static SharedPreferencesHelper sInstance;

    private final SharedPreferences prefs;

    private SharedPreferencesHelper(Context context) {
        // The application context is kept so that an Activity passed in is not held for the life
        // of the process.
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesHelper(context);
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        // apply returns at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    public void putArrayList(String key, ArrayList<String> list) {
        putString(key, Constants.gson.toJson(list));
    }

    /**
     * Null when nothing, or an empty string, is stored under the key.
     */
    public ArrayList<String> getArrayList(String key) {
        String json = prefs.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            // An empty list is stored as "[]", so it comes back as an empty list, not null.
            return null;
        }
        // The anonymous TypeToken subclass carries the ArrayList<String> type that Gson needs to
        // build the elements.
        return Constants.gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }
}
