/*
 * Forwards info, debug, error and verbose messages straight to android.util.Log with the caller's
 * own tag, adding no filtering or formatting.
 */
package com.welnoria.fire.utils;

import android.util.Log;

/**
 * 带标签的日志
 */
public class LoggerTool {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
