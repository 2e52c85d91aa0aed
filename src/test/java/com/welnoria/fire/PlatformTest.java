/*
 * Drives the static MyPlatform entry points that the native game calls, on top of the Fire
 * activity that GameCase launches, one job per test. Each test calls MyPlatform directly and then
 * checks what came back: the strings recorded in GameNative.calls, Robolectric's shadows of
 * started activities, dialogs, toasts, media players, notifications and alarms, or the files
 * written to disk. Jobs that finish on another thread are awaited with awaitCall, awaitLog or
 * awaitDialog, each of which idles the main looper in a loop until its condition holds or a time
 * limit runs out.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import host.GameNative;
import host.GameServers;

import io.sigpipe.jbsdiff.Diff;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** MyPlatform's own jobs, as the game calls them while Fire runs. */
public class PlatformTest extends GameCase {

    /**
     * MIME type that every install intent must carry for the tests below to treat it as an
     * install.
     */
    private static final String APK = "application/vnd.android.package-archive";
    /** The game's call for a recording sent: its name, then its own path. */
    private static final String POSTED_RECORDING = "pfPostSound\\((20001-\\d{10}\\.amr), .+/tmpVoice/\\1\\)";

    /**
     * Creates any missing parent folders first, so that tests can write into nested paths and
     * fresh cache subfolders, then overwrites the file and returns it for path checks.
     */
    private File file(File dir, String name, byte[] data) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void downloadPageOpensTheBrowserAndExitsOnlyWhenAsked() {
        // Clearing here leaves only the calls that this test makes, so the exact list check below
        // sees the single pfExit().
        GameNative.calls.clear();
        MyPlatform.pfOperate(PlatformConf.OP_DOWNLOAD);
        Intent browser = started(Intent.ACTION_VIEW);
        assertEquals(GameNative.url, browser.getDataString());
        assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
        assertEquals("[pfExit()]", GameNative.calls.toString());
        // The optional download opens the same page but adds no call, so the count stays at 1.
        MyPlatform.pfOperate(PlatformConf.OP_OPTIONAL_DOWNLOAD);
        assertEquals(GameNative.url, started(Intent.ACTION_VIEW).getDataString());
        assertEquals(1, GameNative.calls.size());

        // a phone without the stock browser opens the page in an app that views it
        shadowOf(fire.getApplication()).checkActivities(true);
        // With activity checks on, the explicit stock browser intent cannot resolve; the viewer
        // registered here is what lets the page open through an implicit intent.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        shadowOf(fire.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(fire.getPackageManager()).addIntentFilterForActivity(viewer, view);
        MyPlatform.pfOperate(PlatformConf.OP_DOWNLOAD);
        Intent page = started(Intent.ACTION_VIEW);
        assertEquals(GameNative.url, page.getDataString());
        // A null component shows that the intent which opened the page was implicit, not aimed at
        // the stock browser.
        assertNull(page.getComponent());
        // The count goes from 1 to 2, so OP_DOWNLOAD still adds one call to the game after falling
        // back to the viewer.
        assertEquals(2, GameNative.calls.size());
    }

    @Test
    public void crashLogIsPutToTheReportServer() throws Exception {
        // Starts the local report server; without it the upload has nowhere to go.
        GameServers.start();
        MyPlatform.pfOperate(PlatformConf.OP_SEND_LOG);
        // There is no wait here, so the report must already be stored when pfOperate returns; its
        // first line names the device and Android version as Robolectric reports them.
        assertTrue(GameServers.reports.get(GameServers.reports.size() - 1).startsWith("robolectric robolectric Android 15 SDK 35\n"));
    }

    @Test
    public void noticedApkIsInstalledWhenItExists() throws Exception {
        // A noticed name whose file does not exist must start nothing.
        MyPlatform.pfnoticeinstallapk("fire-missing.apk");
        MyPlatform.pfOperate(PlatformConf.OP_INSTALL_PACKAGE_IF_NEEDED);
        assertNull(started(Intent.ACTION_VIEW));

        // The APK is placed in extWritePath, the folder where the noticed name is looked up, and
        // the install intent must point at this exact file.
        File apk = file(new File(PlatformConf.extWritePath), "fire-2.apk", new byte[]{1, 2});
        MyPlatform.pfnoticeinstallapk("fire-2.apk");
        MyPlatform.pfOperate(PlatformConf.OP_INSTALL_PACKAGE_IF_NEEDED);
        Intent install = started(Intent.ACTION_VIEW);
        assertEquals(APK, install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void patchIsAppliedToTheInstalledApkAndInstalled() throws Exception {
        File dir = fire.getCacheDir();
        byte[] oldApk = "old apk: classes, resources".getBytes();
        byte[] newApk = "new apk: classes, more resources, assets".getBytes();
        // Pointing sourceDir at the old bytes makes the platform patch this file as if it were the
        // installed APK.
        fire.getApplicationInfo().sourceDir = file(dir, "base.apk", oldApk).getPath();
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        // Builds a bsdiff patch that turns oldApk into newApk, so the installed file can only
        // equal newApk if the patch was applied to sourceDir.
        Diff.diff(oldApk, newApk, patch);

        // A patch path that does not exist must start no install.
        GameNative.patchFileName = new File(dir, "missing.patch").getPath();
        MyPlatform.pfOperate(PlatformConf.OP_PATCH_AND_INSTALL_PACKAGE);
        assertNull(started(Intent.ACTION_VIEW));

        GameNative.patchFileName = file(dir, "fire.patch", patch.toByteArray()).getPath();
        MyPlatform.pfOperate(PlatformConf.OP_PATCH_AND_INSTALL_PACKAGE);
        Intent install = started(Intent.ACTION_VIEW);
        assertEquals(APK, install.getType());
        assertArrayEquals(newApk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    private AlertDialog awaitDialog() throws Exception {
        // Polls up to 100 times, sleeping 20 ms before each idle, which gives about two seconds
        // plus idle time; it returns null when no dialog appeared, and the first update check
        // relies on that.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updatedNativeLibraryIsCopiedThenTheAppRestarts() throws Exception {
        File update = new File(fire.getCacheDir(), "update");
        update.mkdirs();
        // An update folder with no library in it must show no dialog.
        MyPlatform.pfOnUpdateSoSuccess(update.getPath() + "/");
        assertNull(awaitDialog());

        File so = file(update, "libceapon.so", new byte[]{7, 7, 7});
        MyPlatform.pfOnUpdateSoSuccess(update.getPath() + "/");
        AlertDialog dialog = awaitDialog();
        assertEquals("更新完成", shadowOf(dialog).getTitle());
        // The library is moved, not copied, so the source is gone and the bytes sit in the app's
        // private libs folder.
        assertFalse(so.exists());
        assertArrayEquals(new byte[]{7, 7, 7}, Files.readAllBytes(new File(fire.getDir("libs", Context.MODE_PRIVATE), "libceapon.so").toPath()));
        // Confirming the dialog kills the process and leaves an alarm that restarts the app
        // through SplashActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        AlarmManager alarms = (AlarmManager) fire.getSystemService(Context.ALARM_SERVICE);
        assertEquals("com.pridatro.sdk.SplashActivity",
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void unzipExtractsBesideTheZipAndReportsMapsProgressAndEnd() throws Exception {
        File dir = new File(fire.getFilesDir(), "res");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // The last entry climbs out of the target folder, and the check below proves that it is
        // not written beside filesDir.
        for (String name : new String[]{"data-a/map/m1/a.txt", "data-a/map/m1/b.txt", "data-a/map/m2/c.txt", "../evil.txt"}) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(name.getBytes());
        }
        zip.close();
        GameNative.calls.clear();
        MyPlatform.pfUnZipFile(file(dir, "maps.zip", bytes.toByteArray()).getPath());
        assertEquals("pfHandleMessageUnZipFinish(0)", awaitCall("pfHandleMessageUnZipFinish"));
        assertEquals("data-a/map/m2/c.txt", new String(Files.readAllBytes(new File(dir, "data-a/map/m2/c.txt").toPath())));
        assertFalse(new File(fire.getFilesDir(), "evil.txt").exists());
        // Progress counts the four entries: each of the three extracted ones adds 25, the skipped
        // fourth adds none, and a map name is reported when a new folder under data-a/map first
        // appears.
        assertEquals("[pfHandleMessageUnzipMapPathName(m1), pfHandleMessageUnZipProgress(25), pfHandleMessageUnZipProgress(50), "
                + "pfHandleMessageUnzipMapPathName(m2), pfHandleMessageUnZipProgress(75), pfHandleMessageUnZipFinish(0)]", GameNative.calls.toString());

        // Cutting the zip to 60 bytes breaks it inside the first entry's data; a broken zip and a
        // missing zip must both finish with code 1.
        byte[] broken = java.util.Arrays.copyOf(bytes.toByteArray(), 60); // cut inside the first entry's data
        for (String zipPath : new String[]{file(dir, "broken.zip", broken).getPath(), dir + "/missing.zip"}) {
            GameNative.calls.clear();
            MyPlatform.pfUnZipFile(zipPath);
            assertEquals("pfHandleMessageUnZipFinish(1)", awaitCall("pfHandleMessageUnZipFinish"));
            // Idling once more and checking that Finish(1) is still the last call proves that
            // nothing is reported after the failure.
            idle();
            assertEquals(zipPath, "pfHandleMessageUnZipFinish(1)", GameNative.calls.get(GameNative.calls.size() - 1));
        }
    }

    @Test
    public void voiceIsRecordedThenSentOrStopped() {
        GameNative.calls.clear();
        MyPlatform.pfRecordsound();
        MyPlatform.pfsendVoice();
        assertEquals("pfsetsound(true)", GameNative.calls.get(0));
        assertEquals("pfsetsound(false)", GameNative.calls.get(1));
        // The posted name has the form 20001- followed by ten digits and .amr, and the
        // backreference makes the path end in /tmpVoice/ with that same name.
        assertTrue(GameNative.calls.get(2), GameNative.calls.get(2).matches(POSTED_RECORDING));
        MyPlatform.pfRecordsound();
        MyPlatform.pfStopRecord();
        // Stopping instead of sending gives only pfsetsound(false) and no post, so the list grows
        // from 3 to 5.
        assertEquals(5, GameNative.calls.size());
        assertEquals("pfsetsound(false)", GameNative.calls.get(4));
    }

    @Test
    public void voiceIsPlayedThenTheGameIsTold() throws Exception {
        GameNative.calls.clear();
        MyPlatform.pfRecordsound();
        MyPlatform.pfsendVoice();
        // Takes the path, the last argument, out of the pfPostSound call.
        String path = GameNative.calls.get(2).replaceAll("^pfPostSound\\(.*, (.*)\\)$", "$1");
        String name = new File(path).getName();
        file(new File(path).getParentFile(), name, new byte[]{1});
        // A 300 ms duration lets the shadow player reach its end, so the play-over call comes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(300, 0));
        GameNative.calls.clear();
        MyPlatform.pfPlaysound(name);
        assertEquals("pfNoticeVoicePlayOver(" + name + ")", awaitCall("pfNoticeVoicePlayOver"));
        assertEquals("[pfsetsound(true), pfNoticeVoicePlayOver(" + name + "), pfsetsound(false)]", GameNative.calls.toString());
        assertTrue(logged("MyPlatform", "TZpfPlaysound::18")); // played to its end

        // a new clip stops and releases the one playing, and the recording sends its own file
        Field played = MyPlatform.class.getDeclaredField("thread");
        // The static field thread holds the playback thread; joining it waits for the previous
        // clip's calls so they do not fall into the next list.
        played.setAccessible(true);
        ((Thread) played.get(null)).join();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each player's shadow so that the first one can be checked after the second clip
        // replaces it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        File other = file(new File(path).getParentFile(), "friend-1.amr", new byte[]{1});
        // A 60 s clip is still playing when the next one starts, which is what forces the stop.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Starts a recording while clips play, so the send below checks that the recording's own
        // file is posted, not a played clip.
        MyPlatform.pfRecordsound();
        GameNative.calls.clear();
        ShadowLog.clear();
        MyPlatform.pfPlaysound(other.getName());
        awaitLog("MyPlatform", "TZpfPlaysound::14");
        MyPlatform.pfPlaysound(name);
        awaitLog("MyPlatform", "TZpfPlaysound::20");
        // END is the state of a released player, so the first clip was released, not left open.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        MyPlatform.pfsendVoice();
        // The interrupted clip still gets its play-over call; two starts, two play-overs, two
        // pfsetsound(false) and the post make 7.
        assertEquals(7, GameNative.calls.size());
        assertEquals("[pfsetsound(true), pfsetsound(true), pfNoticeVoicePlayOver(friend-1.amr), pfNoticeVoicePlayOver(" + name
                + "), pfsetsound(false), pfsetsound(false)]", GameNative.calls.subList(0, 6).toString());
        assertTrue(GameNative.calls.get(6), GameNative.calls.get(6).matches(POSTED_RECORDING));

        ((Thread) played.get(null)).join();
        GameNative.calls.clear();
        // A clip with no file reports play-over at once, shows a toast and turns the sound off.
        MyPlatform.pfPlaysound("nobody-1.amr");
        assertEquals("pfNoticeVoicePlayOver(nobody-1.amr)", awaitCall("pfNoticeVoicePlayOver"));
        idle();
        assertEquals("尚未下载到语音文件", ShadowToast.getTextOfLatestToast());
        assertEquals("pfsetsound(false)", awaitCall("pfsetsound(false"));
    }

    @Test
    public void localNotificationIsPostedAtItsTime() {
        // Passes the current time in seconds, so the notification is due at once and a single idle
        // posts it.
        MyPlatform.platformPushNotifity((int) (System.currentTimeMillis() / 1000), "体力已满");
        idle();
        NotificationManager manager = (NotificationManager) fire.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Fire", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("体力已满", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void convertDropsUnicodeSeparators() {
        // The plain, ideographic, line-separator and no-break spaces are all dropped, and the
        // letters keep their order.
        assertEquals("龙骑士abc", MyPlatform.pfConvert("龙 骑\u3000士a\u2028b\u00a0c"));
        // Null gives the empty string rather than null.
        assertEquals("", MyPlatform.pfConvert(null));
    }

    @Test
    public void chatAndValueOperationsReachTheChannelWhichTakesNothing() {
        GameNative.calls.clear();
        MyPlatform.pfSendMessageToSDK();
        MyPlatform.pfOperateWithValue(3, "{\"chat\":\"hi\"}");
        // Neither call reaches the game, so the list stays empty.
        assertTrue(GameNative.calls.isEmpty());
    }
}
