/*
 * Returns the application's display label, as declared for the app, converted to a plain string.
 */
package com.welnoria.fire.utils;

import android.content.Context;

public class CommonUtil {

    /** 应用名称 */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
