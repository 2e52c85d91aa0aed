/*
 * Runs application setup only in the main process: it initializes the xUtils HTTP helper and crash
 * reporting, then loads a native library from the app's private libs directory. When
 * checkAppUpdate detects that the installed version differs from the one saved in shared
 * preferences, the library is first copied from the APK's native library directory and the new
 * version is saved.
 */
package com.pridatro.sdk;

import android.app.ActivityManager;
import android.content.Context;

import com.welnoria.fire.utils.ConfigUtils;
import com.welnoria.fire.utils.F;
import com.welnoria.fire.utils.LoggerTool;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.fire.utils.SharedPreferencesUtil;
import com.quicksdk.QuickSdkApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.List;

import org.xutils.x;

public class GameApplication extends QuickSdkApplication {

    private static final String TAG = "MainApplication";

    /**
     * 初始化插件框架与bugly, 并加载so库
     */
    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessName(this, android.os.Process.myPid());
        // A process whose name differs from the package name, such as "pkg:remote" for package
        // "pkg", returns early. A null name, returned when no process info matches, is treated as
        // the main process.
        if (processName != null && !processName.equalsIgnoreCase(this.getPackageName())) {
            return;
        }
        // 初始化插件框架
        x.Ext.init(GameApplication.this);
        // 关闭debug日志
        x.Ext.setDebug(false);
        //初始化bugly
        initBugly(GameApplication.this);
        loadLibrary();
    }


    /**
     * Copies the .so only when the version changed and the APK copy exists, and then scans the
     * private libs directory and loads the first file ending with the library name. If none
     * matches, nothing is loaded and no error is raised.
     */
    public void loadLibrary() {
        if (checkAppUpdate()) {
            File apkSoFile = new File(getApplicationInfo().nativeLibraryDir + File.separator + "libceapon.so");   //  so的安装路径
            File soFile = new File(getDir("libs", Context.MODE_PRIVATE).getPath() + File.separator + "libceapon.so");

            F.d("getApplicationInfo().nativeLibraryDir = " + getApplicationInfo().nativeLibraryDir);
            F.d("getDir =" + getDir("libs", Context.MODE_PRIVATE).getPath());
            F.d("File.separator =" + File.separator);
            F.d("apkSoFile =" + apkSoFile);
            F.d("apkSoFile  path =" + apkSoFile.getPath());
            F.d("soFile =" + soFile);
            F.d("soFile  path =" + soFile.getPath());

            if (apkSoFile.exists()) {
                PhoneHelper.copyFile(apkSoFile.getPath(), soFile.getPath());

            }
            // Saving the current name and code makes the next checkAppUpdate return false, so the
            // copy runs once per version change, even when no APK copy existed.
            SharedPreferencesUtil.setDataSharedPrefences(getApplicationContext(), "versionName", PhoneHelper.getAppVersionName(getApplicationContext()));
            SharedPreferencesUtil.setDataSharedPrefences(getApplicationContext(), "versionCode", PhoneHelper.getAppVersionCode(getApplicationContext()));
        }


        File[] LibPath = getDir("libs", Context.MODE_PRIVATE).listFiles();
        for (int i = 0; i < LibPath.length; i++) {
            LoggerTool.e(TAG, "#:" + LibPath[i].getAbsolutePath());
            if (LibPath[i].getAbsolutePath().endsWith("libceapon.so")) {
                // System.load takes an absolute file path, which is why the full path of the
                // copied file is used.
                System.load(LibPath[i].getAbsolutePath());
                break;
            }
        }
    }

    /**
     * Returns false only when both the version code and the version name equal the saved ones; any
     * code difference, up or down, returns true, and so does the first run, where the saved code
     * defaults to 0. With equal codes, names are compared part by part as numbers: "1.10" against
     * a saved "1.9" returns true because 10 > 9, while "1.2" against "1.3" returns false.
     */
    private boolean checkAppUpdate() {
        int versionCode = PhoneHelper.getAppVersionCode(getApplicationContext());
        if (versionCode > SharedPreferencesUtil.getSharedPrefencesData(getApplicationContext(), "versionCode", 0)) {
            return true;
        } else if (versionCode < SharedPreferencesUtil.getSharedPrefencesData(getApplicationContext(), "versionCode", 0)) {
            return true;
        } else if (versionCode == SharedPreferencesUtil.getSharedPrefencesData(getApplicationContext(), "versionCode", 0)) {
            String versionName = PhoneHelper.getAppVersionName(getApplicationContext());
            String oldVersionName = SharedPreferencesUtil.getSharedPrefencesData(getApplicationContext(), "versionName", "");
            if (versionName.equals(oldVersionName)) {
                return false;
            } else {
                if (!"".equals(versionName) && !"".equals(oldVersionName)) {
                    String version1[] = versionName.split("\\.");
                    String version2[] = oldVersionName.split("\\.");
                    if (version1.length > version2.length) {
                        return true;
                    }

                    for (int i = 0; i < version1.length; i++) {
                        if (!Integer.valueOf(version1[i]).equals(Integer.valueOf(version2[i]))) {
                            return Integer.valueOf(version1[i]) - Integer.valueOf(version2[i]) > 0;
                        }
                    }
                }
                return true;
            }
        }
        return true;
    }

    /*
     * 初始化bugly
     */
    private void initBugly(Context context) {
        /* Bugly SDK初始化
         * 参数1：上下文对象
         * 参数2：注册时申请的APPID
         * 参数3：是否开启调试模式
         */
        CrashReport.initCrashReport(context, getBuglyID(context), false);
    }

    /**
     * Reads bugly_id from the config properties and defaults to "0" when the key is absent.
     */
    private String getBuglyID(Context context) {
        LoggerTool.d("getBuglyID", ConfigUtils.getValueByProperty(context, "bugly_id", "0"));
        return ConfigUtils.getValueByProperty(context, "bugly_id", "0");
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    public static String getProcessName(Context context, int pid) {
        // Scans the running processes for a matching pid; returns null when the list is null or no
        // entry matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

}
