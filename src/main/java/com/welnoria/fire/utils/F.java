/*
 * Writes debug and error log lines under one fixed tag, turning any object, null included, into
 * text.
 */
package com.welnoria.fire.utils;

import android.util.Log;

/**
 * 简短日志
 */
public class F {

    private static final String TAG = "welnoria";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
