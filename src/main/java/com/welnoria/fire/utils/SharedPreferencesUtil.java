/*
 * Stores and reads string and int values in the private preferences file cyhd_data, with one
 * overload per type for writing and one for reading. Writes use commit, so each value reaches
 * storage before the setter returns.
 */
package com.welnoria.fire.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "cyhd_data";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setDataSharedPrefences(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    /**
     * A key should keep one type: reading an int key with the String getter, or the reverse,
     * throws ClassCastException.
     */
    public static void setDataSharedPrefences(Context context, String key, int value) {
        get(context).edit().putInt(key, value).commit();
    }

    public static int getSharedPrefencesData(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static String getSharedPrefencesData(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }
}
