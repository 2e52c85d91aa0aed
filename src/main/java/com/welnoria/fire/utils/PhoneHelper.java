/*
 * Groups device and package helpers: file copying, version and device strings, the app's settings
 * page, a timed self-restart and APK installs. Two install paths feed the private installAPK.
 * installAPKIfNeeded picks up the file named by MyPlatform.installapkname under
 * PlatformConf.extWritePath. patchAndInstallAPK applies the binary diff named by
 * MyPlatform.pfGetPatchFileName to the currently installed APK and writes the result next to the
 * patch. Both hand the final file to the system package installer through an ACTION_VIEW intent.
 */
package com.welnoria.fire.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.PlatformConf;

import io.sigpipe.jbsdiff.Patch;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 手机与安装包相关的工具
 */
public class PhoneHelper {

    private static final String TAG = "PhoneHelper";

    /** 复制文件, 目标目录不存在时创建 */
    public static boolean copyFile(String from, String to) {
        try {
            File target = new File(to);
            // The parent folders are created first, so copying into a folder that does not exist
            // yet works. A failure anywhere below is logged and reported as false.
            target.getParentFile().mkdirs();
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(target);
            // Copies in 8 KB chunks until read returns -1, writing only the bytes read on each
            // pass, so a short final chunk adds no stale bytes.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            LoggerTool.e(TAG, "copyFile failed: " + e);
            return false;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName becomes the empty string, as does any lookup failure below, so
            // callers never receive null.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // 0 is what callers get when the package lookup fails.
            return 0;
        }
    }

    /** 已安装的apk路径 */
    public static String getAPKPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    public static String getPhoneInfo(Context context) {
        // Under Robolectric this yields "robolectric robolectric Android 15 SDK 35", as FireTest
        // expects.
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " SDK " + Build.VERSION.SDK_INT;
    }

    /** 打开本应用的系统设置页 */
    public static void openAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets any Context start the settings screen, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** delay 毫秒后重新启动应用, 并结束当前进程 */
    public static void restartAPP(Context context, int delay) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_CANCEL_CURRENT replaces any earlier restart intent so that the alarm fires this
        // fresh one. FLAG_IMMUTABLE supplies the mutability flag that newer Android releases
        // require.
        PendingIntent restart = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is set before the process is killed, because no code of this app runs
        // afterwards to relaunch it. RTC counts in wall-clock time, so a delay of 1000 fires one
        // second from now.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restart);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** 安装 pfnoticeinstallapk 通知的外存中的apk */
    public static void installAPKIfNeeded(Activity activity) {
        // Nothing happens until the game has named an APK to install.
        if (MyPlatform.installapkname == null) {
            return;
        }
        File apk = new File(PlatformConf.extWritePath + MyPlatform.installapkname);
        if (apk.exists()) {
            installAPK(activity, apk);
        } else {
            LoggerTool.e(TAG, "no apk: " + apk);
        }
    }

    /** 用游戏给出的差分包合成新apk并安装 */
    public static void patchAndInstallAPK(Activity activity) {
        String patchPath = MyPlatform.pfGetPatchFileName();
        if (patchPath == null || !new File(patchPath).exists()) {
            LoggerTool.e(TAG, "no patch: " + patchPath);
            return;
        }
        // The rebuilt APK is written beside the patch: a patch at /x/p.diff gives /x/p.diff.apk.
        File newApk = new File(patchPath + ".apk");
        try {
            OutputStream out = new FileOutputStream(newApk);
            // The installed APK and the patch are both read fully into memory before jbsdiff
            // writes the rebuilt file to out.
            Patch.patch(readFile(getAPKPath(activity)), readFile(patchPath), out);
            out.close();
        } catch (Exception e) {
            LoggerTool.e(TAG, "patch failed: " + e);
            // Returning here means installAPK is not reached after a failed patch.
            return;
        }
        installAPK(activity, newApk);
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        // The array is sized from the file length, and readFully fills it exactly, throwing if the
        // file ends sooner.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        in.readFully(data);
        in.close();
        return data;
    }

    private static void installAPK(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes this file URI to the system installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
