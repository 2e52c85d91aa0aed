/*
 * Robolectric tests of the Fire game activity and of the MyPlatform calls the game makes on it.
 * They run in GameCase, with fire as the started activity, game as its lifecycle controller and
 * GameNative.calls as the record of calls into the game. They cover start-up settings, the
 * phone-state and record-audio permission flows, lifecycle forwarding to QuickSDK, picture
 * picking, video playback, the clipboard, battery and Wi-Fi state. A permission answer is
 * delivered the way the platform's request screen returns it: as an activity result carrying
 * extras with the permission names and results.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.CYPermissionUtils;

import host.AppHost;
import host.GameNative;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

public class FireTest extends GameCase {

    /** The latest activity that the app started for a result with this action; earlier ones are dropped. */
    private Intent forResult(String action) {
        Intent latest = null;
        // The loop drains the whole queue of intents started for a result, so a later call sees
        // only activities started after this one.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(fire).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(next.intent.getAction())) {
                latest = next.intent;
            }
        }
        // null when nothing matched; the record-permission test relies on this to show that no
        // request was made.
        return latest;
    }

    /** Answers the app's permission request, as the system's dialog does. */
    private void answerPermission(String permission, int result) {
        // These extra keys are the ones the request-permissions activity returns. receiveResult
        // needs the original request intent, which forResult supplies.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(fire).receiveResult(forResult("android.content.pm.action.REQUEST_PERMISSIONS"), Activity.RESULT_OK, answer);
        // Idling runs whatever the result handling queued on the main looper before the caller
        // asserts.
        idle();
    }

    @Test
    public void gameScreenStartsAndHandsTheGameItsSettings() {
        ViewGroup content = fire.findViewById(android.R.id.content);
        // The game's GL view is the first content child and must request exactly these six config
        // sizes.
        assertArrayEquals(new int[]{5, 6, 5, 0, 16, 8}, ((Cocos2dxGLSurfaceView) content.getChildAt(0)).eglConfigSizes);
        assertEquals(AudioManager.STREAM_MUSIC, fire.getVolumeControlStream());
        // A wake lock is held once the game has started; the lifecycle test shows it is released
        // on pause and taken again on resume.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(logged("CYSDK", "初始化成功"));
        // Start-up passes the channel, platform, write path, package name and phone description to
        // the game; containsAll ignores their order and any other calls.
        assertTrue(GameNative.calls.containsAll(Arrays.asList("pfSetChannelId(101)", "pfSetPlatformId(1)",
                "pfSetExtWritePath(" + PlatformConf.extWritePath + ")", "pfSetPackageName(com.welnoria.dragon.test)",
                "pfSetPhoneInfo(robolectric robolectric Android 15 SDK 35)")));

        // The device id reaches the game only when the permission is granted to the app and the
        // request is also answered as granted.
        shadowOf((TelephonyManager) fire.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
        shadowOf(fire.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answerPermission(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
        assertTrue(GameNative.calls.contains("pfSetDeviceId(867530900000001)"));
    }

    @Test
    public void phoneStateDeniedToastsOrOpensSettingsWhenNeverAsked() throws Exception {
        // With the rationale flag on, a denial only shows a toast and leaves the game screen open.
        shadowOf(fire.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        answerPermission(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);
        assertEquals("拒绝权限将会对游戏造成影响", ShadowToast.getTextOfLatestToast());

        // With the rationale flag off, the activity is launched again and a denial opens this
        // app's settings page instead. In neither case does a device id reach the game.
        shadowOf(fire.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        fire = (Fire) AppHost.launch().get();
        answerPermission(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);
        Intent settings = started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings intent names this package through a package: URI, the same form
        // openAppSetting builds.
        assertEquals("package:com.welnoria.dragon.test", settings.getDataString());
        assertFalse(GameNative.calls.toString().contains("pfSetDeviceId"));
    }

    @Test
    public void lifecycleGoesThroughMyPlatformToQuickSdk() {
        // Pausing releases the wake lock; stopping, restarting and resuming take it again.
        game.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        game.stop().restart().resume().newIntent(new Intent("again"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        fire.startActivityForResult(new Intent("other"), 7);
        shadowOf(fire).receiveResult(forResult("other"), Activity.RESULT_OK, null);
        fire.onConfigurationChanged(new Configuration());
        // The configuration and permission callbacks only need to run through without failing; the
        // log check below does not look for them.
        fire.onRequestPermissionsResult(7, new String[0], new int[0]);
        game.saveInstanceState(new Bundle());
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // The battery receiver stays registered while the activity lives and is removed when it is
        // destroyed.
        assertTrue(shadowOf(fire.getApplication()).hasReceiverForIntent(battery));
        game.pause().stop().destroy();
        assertFalse(shadowOf(fire.getApplication()).hasReceiverForIntent(battery));
        // Each forwarded callback leaves its name in the QuickSDK log, and onActivityResult also
        // carries its request code 7.
        String sdk = ShadowLog.getLogsForTag("QuickSDK").toString();
        for (String call : new String[]{"onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult 7", "onDestroy"}) {
            assertTrue(call, sdk.contains(call));
        }
    }

    @Test
    public void recordPermissionIsNoForANonPhoneAndIsAskedOnAPhone() throws Exception {
        SensorManager sensors = (SensorManager) fire.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // Without a light sensor the device does not count as a phone, so the activity launched
        // again here treats record permission as unavailable and asks for nothing.
        shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_LIGHT));
        fire = (Fire) AppHost.launch().get();
        // This call drains the requests made during launch, so that the null check below sees only
        // what isPermissionRecord itself starts.
        forResult("android.content.pm.action.REQUEST_PERMISSIONS");
        assertFalse(MyPlatform.isPermissionRecord());
        assertNull(forResult("android.content.pm.action.REQUEST_PERMISSIONS"));

        // isAndroidMobilePhone is a private static field, so it is set through reflection. From
        // then on, isPermissionRecord requests RECORD_AUDIO, returns false until access is granted
        // and true after.
        Field phone = MyPlatform.class.getDeclaredField("isAndroidMobilePhone");
        phone.setAccessible(true);
        phone.set(null, true); // a phone whose record test failed
        assertFalse(MyPlatform.isPermissionRecord());
        answerPermission(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        assertTrue(MyPlatform.isPermissionRecord());

        CYPermissionUtils.getInstance().request(fire);
        // CYPermissionUtils uses request code 100. A denied result shows a failure toast, and a
        // request made while the rationale flag is on shows a cancel toast instead.
        assertEquals(100, shadowOf(fire).getLastRequestedPermission().requestCode);
        CYPermissionUtils.getInstance().permissionResult(fire, 100, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限获取失败，功能无法开启", ShadowToast.getTextOfLatestToast());
        shadowOf(fire.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        CYPermissionUtils.getInstance().request(fire);
        assertEquals("权限取消，无法开启语音", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A minimal media provider. Every query returns one row whose single value is a path built
     * from the URI's last segment: .../media/5 gives /sdcard/DCIM/p5.jpg.
     */
    public static class Pictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"/sdcard/DCIM/p" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedPictureReachesTheGameAfterASecond() throws Exception {
        Robolectric.setupContentProvider(Pictures.class, "media");
        MyPlatform.getSendPicPath();
        Intent pick = forResult(Intent.ACTION_PICK);
        assertEquals("image/*", pick.getType());
        shadowOf(fire).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        // The path reaches the game only after a delay, so the test waits for the call instead of
        // checking at once.
        assertEquals("pfSendPicPath(/sdcard/DCIM/p5.jpg)", awaitCall("pfSendPicPath"));

        GameNative.calls.clear();
        MyPlatform.getSendPicPath();
        // A cancelled pick sends nothing. A URI with no provider behind it shows a toast asking
        // for a local picture, and two seconds of idling confirm that no delayed call follows
        // either case.
        shadowOf(fire).receiveResult(forResult(Intent.ACTION_PICK), Activity.RESULT_CANCELED, null);
        MyPlatform.getSendPicPath();
        shadowOf(fire).receiveResult(forResult(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals("请选择本地图片", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(GameNative.calls.isEmpty());
    }

    @Test
    public void videoPlaysOverTheGameAndTellsItsEnd() throws Exception {
        MyPlatform.playVideo("/sdcard/fire/intro.mp4");
        ViewGroup content = fire.findViewById(android.R.id.content);
        // The video view is the second content child, above the game view at index 0.
        VideoView video = (VideoView) content.getChildAt(1);
        assertEquals("/sdcard/fire/intro.mp4", shadowOf(video).getVideoPath());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Firing the completion listener removes the video view, so only the game view remains;
        // pfVideoFinish then arrives by way of the GL thread.
        assertEquals(1, content.getChildCount());
        assertEquals("pfVideoFinish()", awaitCall("pfVideoFinish"));
    }

    @Test
    public void textIsCopiedToTheClipboard() {
        // The text is copied as given, non-ASCII characters included, and becomes the clipboard's
        // first item.
        MyPlatform.copyToClipboard("邀请码 FIRE42");
        ClipboardManager clipboard = (ClipboardManager) fire.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 FIRE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void batteryLevelAndChargingFollowTheBroadcasts() {
        // Level 45 on a scale of 100 gives 45 / 100 = 0.45, and the CHARGING status makes
        // isBatteryCharging true.
        fire.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
        assertEquals(0.45f, MyPlatform.getBatteryInfo(), 0.0001f);
        assertTrue(MyPlatform.isBatteryCharging());
        // A later broadcast whose status is FULL turns isBatteryCharging off, so a full battery
        // does not count as charging.
        fire.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        idle();
        assertFalse(MyPlatform.isBatteryCharging());
    }

    @Test
    public void wifiStateIsRead() {
        ConnectivityManager connectivity = (ConnectivityManager) fire.getSystemService(Context.CONNECTIVITY_SERVICE);
        // isWifiConnected follows the state of the Wi-Fi network info: CONNECTED gives true,
        // DISCONNECTED gives false.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(MyPlatform.isWifiConnected());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(MyPlatform.isWifiConnected());
    }
}
