/*
 * Bridges the Cocos2d-x game's native code and the Android activity: static methods called from
 * native code run platform actions (login, payment, exit, game-event reports, lifecycle forwarding
 * to platFromHelper). They also record and play voice clips, unzip resource archives, upload logs
 * and schedule local notifications, while the native methods declared here carry values and
 * results back. initSDK has to run first, because it stores the activity in cpGame and obtains
 * platFromHelper, which most other methods dereference without a check. Voice state (mRecorder,
 * mPlayer, sname, NewAudioName, soundfilename, thread) and unzip state (unzipThread,
 * unzipThreadIsRun) live in shared static fields, so a new recording, playback or unzip call
 * interacts with the one before it. UI work is posted with runOnUiThread, and callbacks that must
 * reach native game code go through the Fire activity's runOnGLThread.
 */
package com.welnoria.fire;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.CommonUtil;
import com.welnoria.fire.utils.F;
import com.welnoria.fire.utils.LoggerTool;
import com.welnoria.fire.utils.PhoneHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

/**
 * Holds only static members and has a private constructor, so all state is process-wide and shared
 * by every caller from native code.
 */
public class MyPlatform {

    /**
     * Set by initSDK and read everywhere afterwards; the paths that call runOnGLThread cast it to
     * Fire, so the activity passed to initSDK must be that subclass.
     */
    private static Activity cpGame;
    private static String TAG = MyPlatform.class.getSimpleName();

    /**
     * Stays null until initSDK gets an instance; the lifecycle forwarders and GL-thread runnables
     * check for null, but pfLoginRequest, pfPayRequest, pfOperateWithValue and pfSendMessageToSDK
     * call it directly and so need a successful initSDK first.
     */
    private static PlatFromHelper platFromHelper;

    private MyPlatform(){
    }

    /**
     * Evaluated once when the class is initialised, so it keeps the writable path Cocos2dxHelper
     * reports at that moment; recordings are written here and pfPlaysound resolves clip names
     * against it.
     */
    private static String rootName=Cocos2dxHelper.getCocos2dxWritablePath()+"/tmpVoice/";
    /**
     * Full path of the most recent recording, set by pfRecordsound and passed by pfsendVoice as
     * the second argument of pfPostSound.
     */
    private static String NewAudioName="";


    public static void initSDK(Activity activity) {
        F.d("SDK init");
        cpGame = activity;
        platFromHelper = PlatFromHelper.getInstance();
        // On a null instance the method returns before any native setter runs, so no channel,
        // platform or phone data reaches native code and testRecord is not run.
        if (platFromHelper == null) {
            F.e("SDK init failed!");
            return;
        }
        platFromHelper.init(activity);


        PhoneHelper.getAPKPath(activity);

        // The channel and platform ids are pushed into native code here so the game can read them
        // before login or payment.
        int channelID = PlatFromHelper.getChannelId();
        pfSetChannelId(channelID);
        pfSetPlatformId(PlatformConf.PLATFORM_ID);


        pfSetExtWritePath(PlatformConf.extWritePath);
        pfSetPackageName(cpGame.getPackageName());

        // Declared final because the permission callback below reads it later, after the user
        // answers the dialog.
        final TelephonyManager tm = (TelephonyManager) cpGame.getSystemService(Context.TELEPHONY_SERVICE);
        LoggerTool.i(TAG, "android.os.Build.SERIAL=" + Build.SERIAL);
        pfSetPhoneInfo(PhoneHelper.getPhoneInfo(cpGame));
        LoggerTool.i(TAG, PhoneHelper.getPhoneInfo(cpGame));

        // Runtime permission requests exist from API 23; pfSetDeviceId is called only from the
        // grant callback, so on older releases this method sends no device id.
        if (Build.VERSION.SDK_INT >= 23) {
            // Stored in the shared field so requestAudioPermission can reuse the same instance
            // instead of creating another.
            rxPermissions = new RxPermissions(cpGame);

            rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // Three outcomes: granted sends the device id to native code, a denial
                        // that may be asked again shows a toast, and a permanent denial opens the
                        // app's settings page.
                        if (permission.granted) {
                            // `permission.name` is granted !
                            MyPlatform.pfSetDeviceId(tm.getDeviceId());
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again
                            Log.d(TAG, permission.name + " is denied. More info should be provided.");
                            Toast.makeText(cpGame, "拒绝权限将会对游戏造成影响", Toast.LENGTH_SHORT).show();
                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                            Log.d(TAG, permission.name + " is denied.");
                            PhoneHelper.openAppSetting(cpGame);
                        }
                    }
                });
        }
        // The probe recording and the light-sensor check decide the initial recording-permission
        // state; a device without a light sensor is also marked as not a mobile phone, which makes
        // isPermissionRecord return false.
        testRecord();
        if(notHasLightSensorManager()){
            isAndroidMobilePhone = false;
        }
    }

    /**
     * Starts true; cleared when the probe recording fails or no light sensor exists, and set back
     * to true when the user grants RECORD_AUDIO in requestAudioPermission.
     */
    private static boolean bPermissionRecord=true;
    /**
     * Probes whether the microphone can be used by recording one second of AMR audio into the
     * writable path, named with a ten-digit seconds timestamp from getTimeStamp.
     */
    public static void testRecord()
    {
        String fileName = Cocos2dxHelper.getCocos2dxWritablePath() + "/" + getTimeStamp() + ".amr";
        F.d("testRecord()");
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(fileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            try {
                // A failed prepare clears the flag, frees the recorder and returns at once,
                // skipping the light-sensor check at the end; the flag is already false on that
                // path.
                mRecorder.prepare();
            } catch (IOException e) {
                bPermissionRecord = false;
                LoggerTool.i(TAG, "prepare() failed");
                mRecorder.release();
                mRecorder = null;
                return;
            }

            mRecorder.start();
            LoggerTool.i("welnoria", "prepare() failed12");

            // The no-argument Handler binds to the calling thread's Looper, so testRecord has to
            // be called on a thread that has one, such as the activity's main thread via initSDK.
            Handler handler = new Handler();
            // After 1000 ms the recording is stopped; MediaRecorder.stop throws when no valid
            // audio was captured, and that exception is read as missing microphone access.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                    }
                    catch (Exception e){
                        mRecorder.release();
                        mRecorder = null;
                        bPermissionRecord = false;
                        LoggerTool.i(TAG, "prepare() failed1234");

                    }
                }
            },1000);

        }
        catch (Exception e){
            mRecorder.release();
            mRecorder = null;
            bPermissionRecord = false;
            LoggerTool.i(TAG, "prepare() failed1234");

        }

        // The light-sensor check runs after the delayed stop has been scheduled, so it can clear
        // the flag before that stop fires.
        if(notHasLightSensorManager()){
            bPermissionRecord = false;
        }
    }

    private static RxPermissions rxPermissions;

    /**
     * Posts to the UI thread, creates the shared RxPermissions lazily when initSDK did not (API
     * below 23 or a failed init), and asks for RECORD_AUDIO; only a grant changes
     * bPermissionRecord, and denials leave it as it was.
     */
    public static void requestAudioPermission(){
        cpGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rxPermissions == null) {
                    rxPermissions = new RxPermissions(cpGame);
                }
                rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                // `permission.name` is granted !
                                F.d("permission.granted");
                                bPermissionRecord = true;
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // Denied permission without ask never again
                                Log.d(TAG, permission.name + " is denied. More info should be provided.");
                                Toast.makeText(cpGame, "拒绝权限将会对游戏造成影响", Toast.LENGTH_SHORT).show();
                            } else {
                                // Denied permission with ask never again
                                // Need to go to the settings
                                Log.d(TAG, permission.name + " is denied.");
                                PhoneHelper.openAppSetting(cpGame);
                            }

                        }
                    });
            }
        });
    }

    /**
     * Starts a voice-message recording: native code is told sound is active, the clip is named
     * "<pid>-<seconds>.amr" and stored under rootName, and the name and full path stay in sname
     * and NewAudioName for pfsendVoice or pfStopRecord.
     */
    public static void pfRecordsound()
    {
        LoggerTool.i(TAG, "pfEnterstartTalk::");
        pfsetsound(true);

        // Example: pfGetPid returning "1001" at millisecond time 1234567890123 gives sname
        // "1001-1234567890.amr".
        sname = pfGetPid()+"-"+getTimeStamp()+".amr";

        LoggerTool.e(TAG, "pfRecordsound: sname="+sname );
        LoggerTool.e(TAG, "pfRecordsound: pfGetPid="+pfGetPid());
        NewAudioName=rootName+sname;


        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(NewAudioName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // A failed prepare is only logged and start() is still attempted; if start then
            // throws, the outer catch releases the recorder and sets it to null.
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                LoggerTool.i(TAG, "prepare() failed");
            }

            mRecorder.start();
        }
        catch (Exception e){
            mRecorder.release();
            mRecorder = null;
            LoggerTool.i(TAG, "prepare() failed1234");

        }
        LoggerTool.i(TAG, "pfEnterstartTalk::12");
    }
    /**
     * Runs on a new thread and returns "" at once, so the return value carries no result. If
     * filePatchTemp holds a downloaded libceapon.so, it copies it over the app's private copy,
     * deletes the download, and shows a restart dialog on the UI thread.
     */
    public static String pfOnUpdateSoSuccess(final String filePatchTemp){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String localPath = Cocos2dxHelper.getCocos2dxWritablePath();
                LoggerTool.v(TAG, "LazyBandingLib localPath:" + localPath);

                // The name is appended without a separator, so filePatchTemp must end with one:
                // "patch/" gives "patch/libceapon.so", while "patch" would give
                // "patchlibceapon.so".
                String newSoPath = filePatchTemp + "libceapon.so";
                File newSoFile = new File(newSoPath);
                if (!newSoFile.exists()) {
                    LoggerTool.d(TAG, "run: 无so更新");
                    return;
                }
                // Context.getDir returns the app-private "libs" directory, creating it if needed,
                // so the target directory exists before the copy.
                String oldSoPath = cpGame.getDir("libs", Context.MODE_PRIVATE).getPath() + File.separator + "libceapon.so";

                // Only a successful copy deletes the downloaded file and shows the dialog; a
                // failed copy leaves both the download and the old library in place without
                // telling the user.
                if (PhoneHelper.copyFile(newSoFile.getPath(), oldSoPath)) {
                    LoggerTool.e(TAG, "run: restartPackage");
                    newSoFile.delete();
                    cpGame.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoggerTool.e(TAG, "run: restartPackage");
                            int titleString = 0;
                            int contentString = 0;
                            int confirmString = 0;
                            try {
                                // getIdentifier returns 0 for a name that is not in the app's
                                // resources, so a 0 id marks a missing string.
                                titleString = cpGame.getApplicationContext().getResources().getIdentifier("cyhd_restart_dialog_title", "string", cpGame.getPackageName());
                                contentString = cpGame.getApplicationContext().getResources().getIdentifier("cyhd_restart_dialog_content", "string", cpGame.getPackageName());
                                confirmString = cpGame.getApplicationContext().getResources().getIdentifier("cyhd_restart_dialog_confirm", "string", cpGame.getPackageName());
                            } catch (Exception e) {
                                // Missing resources fall back to the built-in dialog texts below
                                LoggerTool.e(TAG, "run: 获取android资源失败");
                                confirmString = 0;
                            }
                            // The dialog uses its built-in texts when any of the three ids is 0 or
                            // isPowerUpdate is false; isPowerUpdate is private, starts true and is
                            // not assigned anywhere else in this class.
                            if (titleString == 0 || contentString == 0 || confirmString == 0 || !isPowerUpdate) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(cpGame);
                                builder.setTitle("提示").setMessage("版本内容更新,请重新启动游戏").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        PhoneHelper.restartAPP(cpGame.getApplicationContext(), 0);
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                // Not cancelable, so the button is the only way out of the dialog,
                                // and it restarts the app so the replaced library is loaded.
                                dialog.setCancelable(false);
                                dialog.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(cpGame);
                                builder.setTitle(titleString).setMessage(contentString).setPositiveButton(confirmString, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        PhoneHelper.restartAPP(cpGame.getApplicationContext(), 0);
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        }
                    });
                }
            }
        }).start();
        return "";
    }



    /**
     * Native entry points implemented in the game library; Java calls them to hand values and
     * events back to the game.
     */
    public native static void pfSendPicPath(String filePath);

    /**
     * Receives the clip name (sname) as filename and the full path (NewAudioName) as desciption
     * when pfsendVoice finishes a recording.
     */
    public native static void pfPostSound(String filename,String desciption);
    public native static void pfNoticeVoicePlayOver(String filename);

    /**
     * Stops the current recording and hands it to native code; the recorder is released whenever
     * one exists, but pfPostSound runs only when stop() succeeded.
     */
    public static void pfsendVoice() {
        LoggerTool.i(TAG, "pfStoptalk::");
        pfsetsound(false);
        boolean recorded = false;
        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when called too soon after start,
                // before valid data exists; that case leaves recorded false so no empty clip is
                // posted.
                mRecorder.stop();
                recorded = true;
            } catch (RuntimeException e) {
                // stopped right after the start: nothing was recorded
            }
            mRecorder.release();
            mRecorder = null;
        }
        if (recorded) {
            pfPostSound(sname, NewAudioName);
        }
        LoggerTool.i(TAG, "pfStoptalk13::");
    }

    public static String pfConvert(String filename) {
        if (filename == null) {
            filename = "";
        }
        LoggerTool.e(TAG, "toconvertname: " + filename);
        // strip all Unicode separator characters
        String converted = filename.replaceAll("\\p{Z}+", "");
        LoggerTool.e(TAG, "convertedname: " + converted);
        return converted;
    }

    /**
     * Same stop-and-release sequence as pfsendVoice, but the clip is not posted to native code, so
     * the recording is discarded from the game's point of view.
     */
    public static void pfStopRecord() {
        LoggerTool.i("fire", "pfStoptalk::");
        pfsetsound(false);
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stopped right after the start: nothing was recorded
            }
            mRecorder.release();
            mRecorder = null;
        }
        LoggerTool.i(TAG, "pfStoptalk13::");
    }

    public native static void pfsetsound(boolean bsound);

    /**
     * Stores the APK name in the public static installapkname for other code to read and returns
     * "".
     */
    public static String pfnoticeinstallapk(String apkname) {
        installapkname = apkname;
        return "";
    }

    /**
     * Player of the clip currently handled by pfPlaysound's worker thread; the worker releases it
     * in its finally block.
     */
    private static MediaPlayer mPlayer = null;
    /**
     * Shared by testRecord, pfRecordsound, pfsendVoice and pfStopRecord; starting a new recording
     * replaces the reference, and the stop methods treat null as nothing to stop.
     */
    private static MediaRecorder mRecorder = null;

    /**
     * Clip name of the latest recording, without directory, as passed to pfPostSound.
     */
    private static String sname;
    /**
     * Name of the clip most recently passed to pfPlaysound; starts as "" so the first call has no
     * earlier clip to report as finished.
     */
    private static String soundfilename = "";
    private static int serverId;
    public static String installapkname;
    /**
     * Worker thread of the latest pfPlaysound call; pfPlaysound checks isAlive to decide whether
     * an earlier clip has to be interrupted.
     */
    private static Thread thread = null;
    private static String userName = null;

    public static void pfLoginRequest() {
        F.d("SDK loginRequest");
        platFromHelper.showLogin();
    }

    public static void pfLoginOutRequest() {
    }

    /**
     * Collects the order fields from native getters and hands them with the amount to
     * platFromHelper; the integer aid and server id become strings by concatenation, so 12 becomes
     * "12".
     */
    public static void pfPayRequest(int amount) {
        F.d("onShowPay");

        String aid = "" + pfGetAid();

        String pid = pfGetPid();
        String serverId = "" + pfGetServerID();
        String appId = pfGetPayId();
        String orderId = pfGetUMOrderID();
        F.d("支付信息 ：aid=" + aid
                + "  pid=" + pid
                + "  serverId=" + serverId
                + "  appId=" + appId
                + "  orderId=" + orderId
        );


        platFromHelper.showPay(amount, aid, pid, serverId, appId, orderId);
    }

    /**
     * Passes the operation type and value through unchanged; interpretation is left to
     * platFromHelper.
     */
    public static void pfOperateWithValue(int type, String value) {
        F.d("pfOperateWithValue : id = " + type + "  value = " + value);
        platFromHelper.pfOperateWithValue(type, value);
    }

    /**
     * Dispatches on PlatformConf operation codes; exit and account switching run on the UI thread,
     * game-event reports (enter server, create role, enter game, level up) run on the GL thread,
     * and download and log upload run on the caller's thread.
     */
    public static void pfOperate(int type) {
        F.d("mp pfOperate id : " + type);
        switch (type) {
            case PlatformConf.OP_INSTALL_PACKAGE_IF_NEEDED:
                PhoneHelper.installAPKIfNeeded(cpGame);
                break;
            case PlatformConf.OP_PATCH_AND_INSTALL_PACKAGE:
                PhoneHelper.patchAndInstallAPK(cpGame);
                break;

            case PlatformConf.OP_EXIT:
                cpGame.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        F.d("onExit");
                        platFromHelper.showExit();
                    }
                });
                break;

            // OP_LOGOUT has no break, so after logging it runs the OP_enter_server branch as well.
            case PlatformConf.OP_LOGOUT:
                F.d("OP_LOGOUT,弃用");
                // falls through to enter server

            case PlatformConf.OP_enter_server:
                ((Fire) cpGame).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        F.d("enter server");
                        if (platFromHelper != null) {
                            platFromHelper.onEnterServer();
                        }
                    }
                });
                break;

            // OP_DOWNLOAD opens the download page and then exits the game; OP_OPTIONAL_DOWNLOAD
            // opens the same page and keeps the game running.
            case PlatformConf.OP_DOWNLOAD:
                openDownload(true);
                break;
            case PlatformConf.OP_SEND_LOG:
                sendLog();
                break;
            case PlatformConf.OP_OPTIONAL_DOWNLOAD:
                openDownload(false);
                break;

            case PlatformConf.OP_create_role:
                ((Fire) cpGame).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        F.d("create role");
                        if (platFromHelper != null) {
                            platFromHelper.onCreateRole();
                        }
                    }
                });
                break;
            case PlatformConf.OP_enter_game:
                ((Fire) cpGame).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        F.d(" enter game");
                        if (platFromHelper != null) {
                            platFromHelper.onEnterGame();
                        }
                    }
                });
                break;
            case PlatformConf.OP_BACK_TO_LOGIN_VIEW:
                cpGame.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        F.d("switch account");
                        if (platFromHelper != null) {
                            platFromHelper.switchAccount();
                        }
                    }
                });
                break;
            case PlatformConf.OP_send_level:
                ((Fire) cpGame).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        F.d("level up ");
                        if (platFromHelper != null) {
                            platFromHelper.onLevelUp();
                        }
                    }
                });
                break;
            case PlatformConf.OP_FROM_SERVER_TO_LOGIN_VIEW:
                cpGame.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        F.d("触发放服务器选择界面的返回按钮");
                        if (platFromHelper != null) {
                            platFromHelper.switchAccount();
                        }
                    }
                });
                break;

             default:
                 break;
        }
    }
    public static void pfSendMessageToSDK() {
        platFromHelper.sendChatDataToSDK();
    }
    /**
     * Schedules a local notification through JPush with the app name as title and text as content;
     * the (long) cast is applied before multiplying, so the milliseconds value does not overflow
     * int for large second counts.
     */
    public static void platformPushNotifity(final int second, final String text) {
        LoggerTool.i(TAG, ""+second);
        LoggerTool.i(TAG, text);
        LoggerTool.i(TAG, "System ="+System.currentTimeMillis() );

        LoggerTool.i(TAG, "second = "+second*1000);

        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setTitle(CommonUtil.getAppName(cpGame));
        // The id is the current millisecond time plus the text's hash, so two calls with the same
        // text in the same millisecond get the same id.
        long id = System.currentTimeMillis() + text.hashCode();
        ln.setNotificationId(id);
        ln.setBroadcastTime(((long) second * 1000));
        ln.setContent(text);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "jpush");
        map.put("test", "111");
        // The extras are sent as the JSON object built from the map, with the keys "name" and
        // "test".
        ln.setExtras(new JSONObject(map).toString());

        JPushInterface.addLocalNotification(cpGame.getApplicationContext(), ln);

    }

    /**
     * Keeps the first 10 digits of the millisecond time, which is the time in seconds for any
     * 13-digit value: 1234567890123 gives "1234567890".
     */
    private static String getTimeStamp()
    {
        Date myDate=new Date();
        String s=""+myDate.getTime();
        s=s.substring(0,10);
        return s;
    }

    /**
     * Returns true when the device has no light sensor; callers use this to clear
     * isAndroidMobilePhone and bPermissionRecord.
     */
    public static Boolean notHasLightSensorManager() {
        SensorManager sensorManager = (SensorManager) cpGame.getApplicationContext().
                getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (null == sensor) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clipboard access is posted to the UI thread; the clip carries the label "Copied Text" and
     * the given content as plain text.
     */
    public static void copyToClipboard(final String content)
    {
        cpGame.runOnUiThread(new Runnable(){
            public void run(){
                ClipboardManager cmb = (ClipboardManager) cpGame.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip= ClipData.newPlainText("Copied Text",content);
                cmb.setPrimaryClip(clip);//设置进剪切板

            }
        });

    }
    /**
     * Opens the URL returned by native pfGetUrl, trying the stock browser component first; when
     * that activity does not exist, the component is cleared so the system picks any app that
     * handles ACTION_VIEW.
     */
    private static void openDownload(boolean quit) {
        Uri uri = Uri.parse(pfGetUrl());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            cpGame.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setComponent(null);
            cpGame.startActivity(intent);
        }
        // When quit is true, native pfExit runs right after the browser intent is started.
        if (quit) {
            pfExit();
        }
    }

    public static native void pfExit();


    /**
     * Runs synchronously on the caller's thread: PUTs the device info and recent log lines to the
     * report endpoint, reads the whole response and prints it; any exception is printed and
     * ignored.
     */
    private static void sendLog() {
        try {
            HttpURLConnection uc = (HttpURLConnection)(new URL("https://reports.example/fire-ams/report/client/crash")).openConnection();
            uc.setDoOutput(true);// 需要输出数据
            uc.setRequestMethod("PUT");
            OutputStreamWriter out = new OutputStreamWriter(uc.getOutputStream()); // 获取输出流
            out.write(getLog()); // 将参数输出到连接
            out.flush(); // 输出缓冲
            StringBuffer result = new StringBuffer();
            BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream())); // 读取响应
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                result.append(line);
            }
            out.close();
            in.close();
            System.out.println(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the upload body: the phone info line first, then the output of logcat with -d (dump
     * and exit), -t 500 (last 500 lines) and -v threadtime (time, pid, tid, level and tag per
     * line); if reading fails, whatever was collected so far is returned.
     */
    private static String getLog() {
        String readline = PhoneHelper.getPhoneInfo(cpGame)+"\n";
        try {
            Process p = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-t", "500", "-v", "threadtime" });
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 8096);

            //打印的时间，Pid，Tid，日志等级，TAG，打印的具体内容
            String linestr = bufferedReader.readLine();
            while (linestr != null) {
                readline += linestr + "\n";
                linestr = bufferedReader.readLine();
            }
            bufferedReader.close();
            // Waiting after the stream is drained lets the logcat process end before the method
            // returns.
            p.waitFor();


        } catch (Exception e) {
            e.printStackTrace();

        }
        return readline;
    }


    public static native void pfSetFullChannelId(String fullChnId);

    public static native void pfSetAndroidId(String androidId);

    public static native void pfSetPhoneInfo(String phoneInfo);

    public static native void pfSetDeviceId(String umDeviceId);

    public static native void pfSetNetworkIp(String networkIp);

    public static native void pfSetPackageName(String androidId);

    public static native void pfSetPlatformId(int platformId);


    /**
     * Empty body, so a server selection from native code has no effect on the Java side.
     */
    public static void pfselectGameSever(int serverID) {
    }


    public static native void pfSetChannelId(int chnID);

    public static native void pfSetHCChannelId(String hcChnID);

    public static native void pfSetTimeZone(String timesZone);

    public static native void pfSetExtWritePath(String writePath);

    public static native int pfGetAid();

    public static native String pfGetPid();

    public static native String pfGetPlayerName();

    public static native int pfGetLvl();

    public static native int pfGetVipLvl();

    public static native int pfGetZhuanLvl();

    public static native int pfGetGender();

    public static native int pfGetJob();

    public static native int pfGetBalance();

    public static native String pfGetGuild();

    public native static String pfGetUrl();

    //UM 信息
    public native static String pfGetPayId();

    public native static String pfGetPayNotifyId();

    public native static String pfGetPayGameSign();

    public native static String pfGetUMOrderID();

    public native static String pfGetPaySubject();

    public static native String pfGetPatchFileName();


    public static native String pfGetGuildInfo();

    public static native void pfVideoFinish();

    public static native void pfPayResponse(String pPayInfo);

    public static native void pfLoginResponse(String uid, String token);

    public static native void pfLoginRequest(String uid, String token, String channel, int AID);

    public static native void pfLogout();

    public static native String pfGetServerName();

    public static native int pfGetServerID();

    public static native String pfGetUid();

    public native static String pfGetEnemyRoleIdList();

    public native static String pfGetFriendRoleIdList();


    public native static long pfGetLevelChangeTime();

    public native static long pfGetCombatNum();

    public native static String pfGetCreatTime();

    //聊天信息
    public static native String pfGetChatTargetData();

    public static native String pfGetChatMsg();

    private static boolean isPowerUpdate = true;

    /**
     * Plays a clip from rootName on a worker thread and returns "" at once. An earlier clip still
     * playing is interrupted and reported to native code as finished before the new clip starts.
     */
    public static String pfPlaysound(String soundfilename) {
        pfsetsound(true);
        LoggerTool.i(TAG, "pfPlaysound::"+soundfilename);
        // Interrupting only takes effect while the old worker sleeps; its InterruptedException
        // handler skips the notice because it has already been sent here, and its finally block
        // releases the old player.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            LoggerTool.i(TAG, "TZpfPlaysound::1");
            if(!MyPlatform.soundfilename.isEmpty()) {
                LoggerTool.i(TAG, "TZpfPlaysound::2");
                pfNoticeVoicePlayOver(MyPlatform.soundfilename);
                LoggerTool.i(TAG, "TZpfPlaysound::3");
            }
        }
        LoggerTool.i(TAG, "TZpfPlaysound::4");
        // The field is updated for the next call's check; inside the worker, soundfilename refers
        // to this method's parameter, which shadows the field, so each worker keeps its own clip
        // name.
        MyPlatform.soundfilename = soundfilename;
        LoggerTool.i(TAG, "TZpfPlaysound::5");
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LoggerTool.i(TAG, "TZpfPlaysound::6");
                String audioName = rootName + soundfilename;
                LoggerTool.i(TAG, "TZpfPlaysound::7");
                File file=new File(audioName);
                LoggerTool.i(TAG, "TZpfPlaysound::8");
                // A missing or absent file shows a toast and still tells native code the clip is
                // over and sound is off, so the game does not wait for it.
                if (soundfilename != null&&file.exists()) {
                    LoggerTool.i(TAG, "TZpfPlaysound::9");
                    mPlayer = new MediaPlayer();
                    final MediaPlayer player = mPlayer;
                    try {
                        LoggerTool.i(TAG, "TZpfPlaysound::10");
                        // Sleeps 500 ms before preparing and again after start, then polls
                        // isPlaying every 100 ms until the clip ends, so the end is noticed at
                        // most about 100 ms late.
                        Thread.sleep(500);
                        LoggerTool.i(TAG, "TZpfPlaysound::11");
                        player.setDataSource(audioName);
                        LoggerTool.i(TAG, "TZpfPlaysound::12");
                        player.prepare();
                        LoggerTool.i(TAG, "TZpfPlaysound::13");
                        player.start();
                        LoggerTool.i(TAG, "TZpfPlaysound::14");
                        Thread.sleep(500);
                        LoggerTool.i(TAG, "TZpfPlaysound::15");
                        // wait until playback has finished
                        while (player.isPlaying()) {
                            LoggerTool.i(TAG, "TZpfPlaysound::16");
                            Thread.sleep(100);
                            LoggerTool.i(TAG, "TZpfPlaysound::17");
                        }
                        LoggerTool.i(TAG, "TZpfPlaysound::18");
                        pfNoticeVoicePlayOver(soundfilename);
                        LoggerTool.i(TAG, "TZpfPlaysound::19");
                        pfsetsound(false);
                        LoggerTool.i(TAG, "TZpfPlaysound::20");
                    } catch (InterruptedException e) {
                        // the next clip has told the game that this one is over
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoggerTool.i(TAG, "TZpfPlaysound::21");
                        pfNoticeVoicePlayOver(soundfilename);
                        LoggerTool.i(TAG, "TZpfPlaysound::22");
                        pfsetsound(false);
                        LoggerTool.i(TAG, "TZpfPlaysound::23");
                    } finally {
                        player.release();
                    }
                } else {
                    cpGame.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(cpGame, "尚未下载到语音文件", Toast.LENGTH_LONG).show();
                        }
                    });
                    LoggerTool.i(TAG, "TZpfPlaysound::24");
                    pfNoticeVoicePlayOver(soundfilename);
                    LoggerTool.i(TAG, "TZpfPlaysound::25");
                    pfsetsound(false);
                    LoggerTool.i(TAG, "TZpfPlaysound::26");
                }
            }
        });
        LoggerTool.i(TAG, "TZpfPlaysound::27");
        thread.start();
        LoggerTool.i(TAG, "TZpfPlaysound::28");
        return "";
    }

    /**
     * Reports whether the Wi-Fi network is connected, using the legacy per-type NetworkInfo
     * lookup.
     */
    public static boolean isWifiConnected(){

        ConnectivityManager connectManager = (ConnectivityManager)cpGame.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if(wifi.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Opens the system image picker with request code 99; the chosen image arrives later through
     * the activity's onActivityResult, not through this method.
     */
    public static void getSendPicPath() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        cpGame.startActivityForResult(intent, 99);
    }

    /**
     * Hands the Fire activity and the file path to playvideo and returns "" without waiting for
     * playback.
     */
    public static String playVideo(String filePath){

        playvideo.SetActivity((Fire)cpGame);
        playvideo.playVideo(filePath);

        return "";
    }

    public static float getBatteryInfo()
    {
        return Fire.blevel;
    }

    /**
     * Returns false on devices marked as not a phone. Otherwise it returns true if recording is
     * known to work; on API 23 and up, when it is not, it starts a RECORD_AUDIO request and
     * returns false, so the caller has to ask again after the user answers.
     */
    public static boolean isPermissionRecord()
    {
        if (!isAndroidMobilePhone){
            return false;
        }
        if(bPermissionRecord)
            return true;
        else if (Build.VERSION.SDK_INT >= 23)
        {
            cpGame.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestAudioPermission();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Cleared by initSDK when no light sensor is found; isPermissionRecord then returns false.
     */
    private static boolean isAndroidMobilePhone = true;

    public static boolean isBatteryCharging()
    {
        return Fire.bBatteryCharging;
    }

    private static Thread unzipThread=null;
    private static boolean unzipThreadIsRun=false;

    /**
     * Extracts a zip archive into the archive's own directory on one worker thread and returns ""
     * at once. Progress, map names and completion are sent to native code via runGLThread_work.
     */
    public static String pfUnZipFile(final String fileName)
    {
        F.d("pfUnZipFile");
        // The worker is created only when none exists and started only when not running, so a call
        // while an unzip is in progress is ignored, including its fileName.
        if(unzipThread==null) {
            unzipThread = new Thread(new Runnable() {
                public void run() {

                    LoggerTool.d(TAG, "run: ");
                    try {
                        System.out.println("unzip:===>" + fileName);

                        // 源
                        BufferedInputStream bin;
                        ZipInputStream zin = new ZipInputStream(new FileInputStream(fileName));
                        // 目的地
                        String dest = fileName.substring(0, fileName.lastIndexOf('/'));

                        System.out.println("unzip to:===>" + dest);

                        ZipEntry entry;
                        try {

                            // first pass: count the files to report progress
                            int totalChilidren = 0;
                            while ((entry = zin.getNextEntry()) != null) {
                                if (entry.isDirectory()) {
                                    continue;
                                }
                                totalChilidren++;
                            }
                            // ZipInputStream cannot rewind, so the archive is closed and opened
                            // again for the extraction pass.
                            zin.close();

                            // 读取
                            zin = new ZipInputStream(new FileInputStream(fileName));
                            bin = new BufferedInputStream(zin);

                            String lastMapName = "";
                            // Canonical path with a trailing separator, so the prefix check
                            // accepts "a/b/x" but not a sibling such as "a/b2/x".
                            String destRoot = new File(dest).getCanonicalPath() + File.separator;

                            int countChilidren = 0;
                            int progress = 0;
                            int currentProgress = 0;
                            while ((entry = zin.getNextEntry()) != null) {
                                if (entry.isDirectory()) {
                                    continue;
                                }

                                File dir = new File(dest, entry.getName());

                                // skip entries that would be written outside the target directory
                                if (!dir.getCanonicalPath().startsWith(destRoot)) {
                                    continue;
                                }

                                countChilidren++;

                                // Parent directories are created before the output file is opened,
                                // since FileOutputStream does not create them.
                                if (!dir.exists()) {

                                    File parent = new File(dir.getParent());
                                    parent.mkdirs();

                                }

                                FileOutputStream out = new FileOutputStream(dir);

                                BufferedOutputStream bout = new BufferedOutputStream(out);
                                int c ;
                                // bin wraps zin, and a read returns -1 at the end of the current
                                // entry, so this loop copies exactly one entry's data.
                                while ((c = bin.read()) != -1) {
                                    bout.write(c);
                                }
                                bout.close();
                                out.close();

                                String temp[] = entry.getName().split("/");
                                // For entries under data-a/map/<name>/..., the map name is sent
                                // when it differs from the previous entry's:
                                // "data-a/map/m01/tile.png" splits into four parts and sends "m01"
                                // once for consecutive entries in that folder.
                                if( temp.length > 3
                                        && "data-a".equals(temp[0])
                                        && "map".equals(temp[1])
                                        )
                                {
                                    if(  !lastMapName.equals(temp[2]) )
                                    {
                                        runGLThread_work(2, 0, temp[2]);
                                    }

                                    lastMapName = temp[2];
                                }

                                // The 10 ms pause per file slows the worker between files; an
                                // interrupt during it ends extraction early.
                                Thread.sleep(10);

                                // Integer percentage of files done: 37 of 200 gives 18, since 18.5
                                // is truncated; a message is sent only when the value changes, so
                                // at most one per percentage step.
                                progress = (int) (countChilidren * 100f / totalChilidren);
                                if( progress != currentProgress )
                                {
                                    currentProgress = progress;
                                    runGLThread_work(1, progress, "");
                                }

                            }
                            bin.close();
                            zin.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runGLThread_work(0, 1, "");
                                }
                            }, 10);
                            return;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runGLThread_work(0, 1, "");
                            }
                        }, 10);
                        return;
                    }
                    runGLThread_work(0, 0, "");
                }
            });
        }if(!unzipThreadIsRun) {
            unzipThread.start();
            unzipThreadIsRun=true;
        }
        return "";
    }


    /**
     * Runs the report on the GL thread: type 0 ends the unzip with nData 0 for success or 1 for
     * failure, type 1 sends a progress percentage, type 2 sends a map folder name; other types are
     * ignored.
     */
    static void runGLThread_work(int nType, int nData, String name)
    {
        ((Fire)cpGame).runOnGLThread(new Runnable() {
            @Override
            public void run() {

                switch (nType) {
                    case 0:
                        // The running flag and thread are cleared before native code is told, so a
                        // new pfUnZipFile call from inside the completion handler starts a fresh
                        // thread.
                        unzipThreadIsRun=false;
                        unzipThread=null;
                        MyPlatform.pfHandleMessageUnZipFinish(nData);
                        break;
                    case 1:
                        MyPlatform.pfHandleMessageUnZipProgress(nData);
                        break;
                    case 2:
                        MyPlatform.pfHandleMessageUnzipMapPathName(name);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    public static native void pfHandleMessageUnZipFinish(int nParam);

    public static native void pfHandleMessageUnZipProgress(int nParam);

    public static native void pfHandleMessageUnzipMapPathName(String name);
//-----------------------------------------------------------------

    private static Consumer<Permission> consumer = new Consumer<Permission>() {
        @Override
        public void accept(Permission permission) throws Exception {
            // `permission.name` is granted !
        }
    };

    /**
     * This and the lifecycle methods below forward the activity's callbacks to platFromHelper, and
     * do nothing while initSDK has not obtained one.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platFromHelper != null) {
            platFromHelper.activityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Forwards a new intent delivered to the running activity.
     */
    public static void onNewIntent(Intent intent) {
        if (platFromHelper != null) {
            platFromHelper.newIntent(intent);
        }
    }

    /**
     * Forwards the activity's resume, pause, stop and start events in turn, each with the same
     * null check.
     */
    public static void onResume() {
        if (platFromHelper != null) {
            platFromHelper.resume();
        }
    }
    public static void onPause() {
        if (platFromHelper != null) {
            platFromHelper.pause();
        }
    }
    public static void onStop() {
        if (platFromHelper != null) {
            platFromHelper.stop();
        }
    }
    public static void onStart() {
        if (platFromHelper != null) {
            platFromHelper.start();
        }
    }
    /**
     * Forwards activity destruction; platFromHelper itself is kept, so later calls still reach it.
     */
    public static void destroy() {
        if (platFromHelper != null) {
            platFromHelper.destroy();
        }
    }

    /**
     * Forwards configuration changes such as rotation when the activity handles them itself.
     */
    public static void onConfigurationChanged(Configuration configuration) {
        if (platFromHelper != null) {
            platFromHelper.onConfigurationChanged(configuration);
        }
    }

    /**
     * Forwards the saved-state bundle so platFromHelper can restore its data after the activity is
     * recreated.
     */
    public static void onRestoreInstanceState(Bundle bundle) {
        if (platFromHelper != null) {
            platFromHelper.onRestoreInstanceState(bundle);
        }
    }

    public static void onSaveInstanceState(Bundle bundle) {
        if (platFromHelper != null) {
            platFromHelper.onSaveInstanceState(bundle);
        }
    }

    /**
     * Forwards the activity's permission results unchanged; permission requests made through
     * RxPermissions in this class are answered by their own subscribers.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (platFromHelper != null) {
            platFromHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Forwards the restart event that follows a stop when the activity comes back.
     */
    public static void onRestart(){
        if (platFromHelper != null) {
            platFromHelper.restart();
        }
    }
}
