/*
 * Loads the native library libceapon.so from a private "libs" directory, refreshing that copy from
 * the install's native library directory when the stored version differs. initApplication hands
 * off to loadLibrary, which asks checkAppUpdate whether the installed version code and name differ
 * from the "versionCode" and "versionName" kept in shared preferences. When they differ, it copies
 * the file and stores the new version, so the next launch of the same version skips the copy.
 */
package com.welnoria.dragon.test;

import android.content.Context;

import com.welnoria.fire.utils.ConfigUtils;
import com.welnoria.fire.utils.F;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.fire.utils.SharedPreferencesUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

/**
 * Cocos2dx 启动配置
 */
public class Cocos2dxUtil {

    public static void initApplication(Context context) {
        loadLibrary(context);
    }

    private static void loadLibrary(Context context) {
        if (checkAppUpdate(context))//true——需要把安装目录下的so复制到自己的目录
        {
            //安装目录下的so文件路径、
            File from = new File(context.getApplicationInfo().nativeLibraryDir + File.separator + "libceapon.so");
            //从包名下的文件夹目录拷贝到自己的目录
            File to = new File(context.getDir("libs",Context.MODE_PRIVATE).getPath() + File.separator + "libceapon.so");
            // When the source file is absent nothing is copied, yet the version is still stored
            // below, so later launches of this same version skip the copy.
            if (from.exists()) {
                PhoneHelper.copyFile(from.getPath(),to.getPath());
            }
            //记录新的版本号码
            SharedPreferencesUtil.setDataSharedPrefences(context,"versionName",PhoneHelper.getAppVersionName(context));
            SharedPreferencesUtil.setDataSharedPrefences(context,"versionCode", PhoneHelper.getAppVersionCode(context));
        }
        //找到该目录下的so文件、
        File[] files=context.getDir("libs",Context.MODE_PRIVATE).listFiles();
        for (int i=0;i<files.length;i++)
        {
            F.d("#:"+files[i].getAbsolutePath());
            if (files[i].getAbsolutePath().endsWith("libceapon.so"))
            {
                System.load(files[i].getAbsolutePath());
                break;
            }
        }
    }
    /**
     * Returns true when the installed version code differs from the stored one. For example,
     * installed 12 and stored 11 gives true. The stored default of 0 makes a first run return true
     * for any positive code. A lower installed code also returns true, so the newer build's copy in
     * "libs" is replaced.
     */
    private static boolean checkAppUpdate(Context context) {
        int versionCode = PhoneHelper.getAppVersionCode(context);
        int versionCode2 = SharedPreferencesUtil.getSharedPrefencesData(context, "versionCode", 0);
        if (versionCode > versionCode2) {
            return true;
        } else if (versionCode < versionCode2) {
            return true;
        } else if (versionCode == versionCode2) {
            // Equal codes fall back to the version name: equal names mean no update, and an empty
            // name on either side counts as changed.
            String versionName = PhoneHelper.getAppVersionName(context);
            String versionName2 = SharedPreferencesUtil.getSharedPrefencesData(context, "versionName", "");
            if (versionName.equals(versionName2)) {
                return false;
            }
            if ("".equals(versionName) || "".equals(versionName2)) {
                return true;
            }
            String[] array = versionName.split("\\.");
            String[] array2 = versionName2.split("\\.");
            // Names are compared part by part as integers: "1.2.10" against stored "1.2.9" gives
            // 10 - 9 > 0, true; "1.2" against "1.3" gives false, so no copy; "1.2.0" against "1.2"
            // returns true here.
            if (array.length > array2.length) {
                return true;
            }

            for (int i = 0; i < array.length; i++) {
                if (Integer.valueOf(array[i]).equals(Integer.valueOf(array2[i]))) {

                } else {
                    return Integer.valueOf(array[i]) - Integer.valueOf(array2[i]) > 0;
                }
            }
            // Reached when every installed part matches a stored one, e.g. "1.2" against stored
            // "1.2.0", which still counts as changed.
            return true;

        } else
            return true;
    }

    /**
     * Reads "bugly_id" through ConfigUtils, falling back to "0", and starts the crash reporter
     * with its debug flag off.
     */
    private void initBugly(Context context) {
        CrashReport.initCrashReport(context, getBuglyID(context), false);
    }
    private String getBuglyID(Context context) {
        return ConfigUtils.getValueByProperty(context, "bugly_id", "0");
    }
}
