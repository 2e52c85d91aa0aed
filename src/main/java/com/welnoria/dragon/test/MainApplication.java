/*
 * Sets up crash reporting, loads the native library and starts push messaging, in that order, when
 * the process starts. Bugly is initialized with an id read from configuration before loadLibrary
 * calls System.load. loadLibrary uses checkAppUpdate, which compares the installed version code
 * and name with those in shared preferences, to decide whether to copy libceapon.so into the
 * private "libs" directory and record the new version. JPush is put in debug mode before it is
 * initialized.
 */
package com.welnoria.dragon.test;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.welnoria.fire.utils.ConfigUtils;
import com.welnoria.fire.utils.LoggerTool;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.fire.utils.SharedPreferencesUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class MainApplication extends Application {
    private static final String TAG = "MainApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        initBugly(this);
        this.loadLibrary();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * If the source file is missing, nothing is copied but the version is still recorded, so later
     * launches of the same version go straight to loading whatever is already in "libs".
     */
    public void loadLibrary() {
        if (checkAppUpdate())//true——需要把安装目录下的so复制到自己的目录
        {
            //安装目录下的so文件路径、
            File from = new File(getApplicationInfo().nativeLibraryDir + File.separator + "libceapon.so");
            //从包名下的文件夹目录拷贝到自己的目录
            File to = new File(getDir("libs", Context.MODE_PRIVATE).getPath() + File.separator + "libceapon.so");
            if (from.exists()) {
                PhoneHelper.copyFile(from.getPath(), to.getPath());
            }
            //记录新的版本号码
            SharedPreferencesUtil.setDataSharedPrefences(getApplicationContext(), "versionName",
                    PhoneHelper.getAppVersionName(getApplicationContext()));
            SharedPreferencesUtil.setDataSharedPrefences(getApplicationContext(), "versionCode",
                    PhoneHelper.getAppVersionCode(getApplicationContext()));
        }
        //找到该目录下的so文件、
        File[] files = getDir("libs", Context.MODE_PRIVATE).listFiles();
        for (int i = 0; i < files.length; i++) {
            LoggerTool.e(TAG, "#:" + files[i].getAbsolutePath());
            if (files[i].getAbsolutePath().endsWith("libceapon.so")) {
                System.load(files[i].getAbsolutePath());
                break;
            }
        }
    }

    /**
     * A higher or lower installed code returns true, and equal codes with equal names return false;
     * with other names, a higher installed name returns true. A stored code of 0, the default,
     * makes a first run return true for any positive code.
     */
    private boolean checkAppUpdate() {
        int versionCode = PhoneHelper.getAppVersionCode(getApplicationContext());
        int versionCode2 = SharedPreferencesUtil.getSharedPrefencesData(getApplicationContext(), "versionCode", 0);
        if (versionCode > versionCode2) {
            return true;
        } else if (versionCode < versionCode2) {
            return true;
        } else if (versionCode == versionCode2) {
            // With equal codes, names decide: "2.0.1" against stored "2.0.0" gives 1 - 0 > 0,
            // true; "2.0" against "2.1" gives false, so the old copy stays; "2.0" against "2.0.0"
            // matches every part and reaches the final return true.
            String versionName = PhoneHelper.getAppVersionName(getApplicationContext());
            String versionName2 = SharedPreferencesUtil.getSharedPrefencesData(getApplicationContext(), "versionName", "");
            if (versionName.equals(versionName2)) {
                return false;
            }
            if ("".equals(versionName) || "".equals(versionName2)) {
                return true;
            }
            String[] array = versionName.split("\\.");
            String[] array2 = versionName2.split("\\.");
            if (array.length > array2.length) {
                return true;
            }

            for (int i = 0; i < array.length; i++) {
                if (Integer.valueOf(array[i]).equals(Integer.valueOf(array2[i]))) {

                } else {
                    return Integer.valueOf(array[i]) - Integer.valueOf(array2[i]) > 0;
                }
            }
            return true;

        } else
            return true;
    }

    private void initBugly(Context context) {
        CrashReport.initCrashReport(context, getBuglyID(context), false);
    }

    /**
     * The property is read twice, once for the log and once for the result, both falling back to
     * "0".
     */
    private String getBuglyID(Context context) {
        LoggerTool.d("getBuglyID", ConfigUtils.getValueByProperty(context, "bugly_id", "0"));
        return ConfigUtils.getValueByProperty(context, "bugly_id", "0");
    }
}
