/*
 * Hosts the Cocos2d-x game screen and forwards the activity's lifecycle, intent, permission and
 * result callbacks to MyPlatform. onCreate sets up music volume keys, a screen wake lock and
 * MyPlatform.initSDK, then registers two battery receivers that keep the static fields blevel and
 * bBatteryCharging current for other code to read. The wake lock is held from onResume to onPause,
 * and both receivers are unregistered in onDestroy.
 */
package com.welnoria.dragon.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.widget.Toast;

import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.utils.LoggerTool;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Cocos2dx 启动
 */
public class Fire extends Cocos2dxActivity {

    private static final String TAG = "Cocos2dxActivity";
    /**
     * Only BATTERY_STATUS_CHARGING sets the flag, so a full or discharging battery, or a missing
     * status extra (defaulting to unknown), reads as not charging.
     */
    private static BroadcastReceiver mbatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                bBatteryCharging = true;
            } else {
                bBatteryCharging = false;
            }
        }
    };
    /**
     * Battery fraction from 0 to 1, written by BatteryReceiver; it stays 1.0 until the first
     * battery broadcast arrives.
     */
    public static float blevel = 1.0F;
    private static BatteryReceiver batteryReceiver;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    public static boolean bBatteryCharging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LoggerTool.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        doInit();
        copySoLibrary();
        batteryReceiver = new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so each receiver gets the current battery
        // state soon after registering instead of waiting for the next change.
        registerReceiver(batteryReceiver, intentFilter);

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mbatteryReceiver, batteryFilter);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        LoggerTool.i("welnoria", "onCreateView");
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        //红、绿、蓝、透明度、深度、模板的位数（RGB565）
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LoggerTool.i(TAG, "onNewIntent");
        // setIntent replaces the launch intent so later getIntent calls see this new one.
        setIntent(intent);
        MyPlatform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 99 is the image-pick result; other codes go straight to
        // MyPlatform.onActivityResult below.
        if (requestCode == 99) {
            /**
             * 判断是否选择了图片
             */
            if (data == null) {
                // Returning here, and on a null cursor below, also skips the
                // MyPlatform.onActivityResult call at the end.
                return;
            }
            //获取选择图片的路径
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            // Queries the media store for the DATA column of the chosen content URI to get a file
            // path; the cursor is closed right after one row is read.
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            if (c == null) {
                Toast.makeText(getApplicationContext(), "请选择本地图片", Toast.LENGTH_SHORT).show();
                return;
            }
            c.moveToFirst();
            int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String img_path = c.getString(columnIndex);
            c.close();
            LoggerTool.e("img_path=>", img_path);
            // The path is sent after a 1000 ms delay on the main looper, then moved onto the GL
            // thread with runOnGLThread, so MyPlatform.pfSendPicPath runs on the engine's render
            // thread rather than the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Fire.this.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            MyPlatform.pfSendPicPath(img_path);
                        }
                    });
                }
            }, 1000);
        }
        // Reached for every other request code, and for 99 once a path was read.
        MyPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        LoggerTool.i("welnoria", "onResume");
        super.onResume();
        MyPlatform.onResume();
        // The wake lock is created in doInit; acquiring here and releasing in onPause keeps the
        // screen on only while the activity is in the foreground and keeps the calls paired.
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        LoggerTool.i("welnoria", "onPause");
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
        MyPlatform.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LoggerTool.i("welnoria", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        MyPlatform.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        LoggerTool.i("welnoria", "onDestroy");
        super.onDestroy();
        // Both receivers are unregistered together; mbatteryReceiver is set when the class loads,
        // so the check hinges on batteryReceiver having been created in onCreate.
        if (mbatteryReceiver != null && batteryReceiver != null) {
            getContext().unregisterReceiver(mbatteryReceiver);
            getContext().unregisterReceiver(batteryReceiver);
        }
        MyPlatform.destroy();
    }

    /**
     * onStart, onStop, onRestart and the state save and restore callbacks each call super first
     * and then forward the same arguments to MyPlatform.
     */
    @Override
    protected void onStop() {
        super.onStop();
        MyPlatform.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyPlatform.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyPlatform.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MyPlatform.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MyPlatform.onSaveInstanceState(outState);
    }

    private void doInit() {
        LoggerTool.i("welnoria", "doInit");
        //音量键控制音乐音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 初始化电源管理器
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // 创建唤醒锁
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        MyPlatform.initSDK(this);
        LoggerTool.i("welnoria", "doInit end");
    }

    /**
     * Only checks the file system: true when libceapon.so is missing from the install's native
     * library directory, false when present; nothing is copied.
     */
    public boolean copySoLibrary() {
        String nativeLibraryDir = getApplicationInfo().nativeLibraryDir;
        File soName = new File(nativeLibraryDir + File.separator + "libceapon.so");
        if (!soName.exists()) {
            //需要拷贝
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Converts the level and scale extras into blevel: level 45 with scale 100 gives 0.45; missing
     * extras default to 0 and 100, giving 0.0.
     */
    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int bLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Casting to float first avoids integer division, which would give 0 for any level
                // below the scale.
                blevel = ((float) bLevel / scale);
                LoggerTool.i("welnoria", "level/(float)scale:" + blevel);
            }
        }
    }
}
