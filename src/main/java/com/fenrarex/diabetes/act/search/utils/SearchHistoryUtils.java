/*
 * Keeps the search keyword history as one list under a single SharedPreferencesHelper key, newest
 * first and capped at MAX entries. insertSearchHistoryKeys reads the list, trims it, removes the
 * duplicate, puts the new keyword at the front and writes it back. Clearing goes through the same
 * private update method.
 */
package com.fenrarex.diabetes.act.search.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenrarex.diabetes.Util.SharedPreferencesHelper;

import java.util.ArrayList;

public class SearchHistoryUtils {

    private static final String KEY_SEARCH_HISTORY_KEY = "key_search_history_key";
    private static final int MAX = 10;

    /**
     * 返回历史搜索数据
     *
     * @param context
     * @return
     */
    public static ArrayList<String> getSearchHistoryKeys(Context context) {
        return SharedPreferencesHelper.getInstance(context).getArrayList(KEY_SEARCH_HISTORY_KEY);
    }

    /**
     * 插入搜索关键字，去重并把重复的关键字放到第一个,只保留10个记录
     *
     * @param context
     * @param newKeyword
     */
    public static void insertSearchHistoryKeys(Context context, String newKeyword) {
        if (TextUtils.isEmpty(newKeyword)) return;

        ArrayList<String> keywords = getSearchHistoryKeys(context);
        if (keywords == null) {
            keywords = new ArrayList<String>();
        }

        // When 10 entries are stored, the last and oldest one is dropped before the new keyword is
        // added at the front.
        if (keywords.size() == MAX) {
            keywords.remove(MAX - 1);
        }

        // Only the first equal entry is removed. For example, [a,b,c] with b inserted becomes
        // [b,a,c].
        for (int i = 0; i < keywords.size(); i++) {
            if (newKeyword.equals(keywords.get(i))) {
                keywords.remove(i);
                break;
            }
        }

        keywords.add(0, newKeyword);
        updateSearchHistoryKeys(context, keywords);
    }


    /**
     * 清空搜索历史关键字
     *
     * @param context
     */
    public static void clearSearchHistoryKeys(Context context) {
        updateSearchHistoryKeys(context, null);
    }

    /**
     * 更新搜索关键字
     *
     * @param context
     * @param keywords
     */
    private static void updateSearchHistoryKeys(Context context, ArrayList<String> keywords) {
        // A null or empty list is written with putString instead of putArrayList.
        if (keywords == null || keywords.size() == 0) {
            SharedPreferencesHelper.getInstance(context).putString(KEY_SEARCH_HISTORY_KEY, "");
        } else {
            SharedPreferencesHelper.getInstance(context).putArrayList(KEY_SEARCH_HISTORY_KEY, keywords);
        }

    }
}
