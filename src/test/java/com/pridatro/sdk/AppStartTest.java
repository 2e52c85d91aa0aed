/*
 * Robolectric tests of application start-up. On start-up, the native library is copied out of the
 * install folder into a private libs directory and loaded, the version code and name are stored in
 * cyhd_data, and channel services are set up. Before each test, a real shared library is placed as
 * libceapon.so in a cache folder that nativeLibraryDir points to, and the stored preferences are
 * cleared, so every test begins as a first run. The tests then drive GameApplication,
 * MainApplication, Cocos2dxUtil.initApplication and SplashActivity.
 */
package com.pridatro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.welnoria.dragon.test.Cocos2dxUtil;
import com.welnoria.dragon.test.Fire;
import com.welnoria.dragon.test.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Application start: the native library copy and load, Bugly, xUtils, JPush; the splash. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;
    private File installed;
    private File copied;

    /** The install folder holds libceapon.so (a real shared library) and nothing is stored yet. */
    @Before
    public void installLibrary() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File lib = new File(app.getCacheDir(), "lib");
        installed = new File(lib, "libceapon.so");
        lib.mkdirs();
        // A real shared library from the JDK running the tests is used, so that loading the copied
        // file can succeed on the host.
        Files.copy(new File(System.getProperty("java.home"), "lib/libzip.so").toPath(), installed.toPath());
        // Pointing nativeLibraryDir here makes the app find the file where installed native
        // libraries live.
        app.getApplicationInfo().nativeLibraryDir = lib.getPath();
        copied = new File(app.getDir("libs", Context.MODE_PRIVATE), "libceapon.so");
        // With nothing stored, the saved version cannot match the app's code 1 and name "1.0", so
        // the first onCreate always copies.
        prefs().edit().clear().commit();
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("cyhd_data", Context.MODE_PRIVATE);
    }

    /**
     * Checks the three effects of a copy: identical bytes, a log line holding "#:" followed by the
     * copy's absolute path, and code 1 with name "1.0" stored.
     */
    private void assertCopiedLoadedAndStored() throws Exception {
        assertArrayEquals(Files.readAllBytes(installed.toPath()), Files.readAllBytes(copied.toPath()));
        assertTrue(ShadowLog.getLogs().toString().contains("#:" + copied.getAbsolutePath()));
        assertEquals(1, prefs().getInt("versionCode", 0));
        assertEquals("1.0", prefs().getString("versionName", ""));
    }

    @Test
    public void channelApplicationCopiesAndLoadsTheNativeLibrary() throws Exception {
        // GameApplication is the test application by default; MainApplication is used only where
        // @Config selects it.
        assertTrue(app instanceof GameApplication);
        app.onCreate();
        assertCopiedLoadedAndStored();
        assertTrue(ShadowLog.getLogsForTag("getBuglyID").toString().contains("YOUR_BUGLY_APP_ID"));
        // A non-null x.app() shows that xUtils was initialised with this application.
        assertTrue(org.xutils.x.app() != null);
    }

    /** Same code and name: no copy; an older installed code: copy; same code, another name: copy. */
    @Test
    public void libraryIsCopiedOnlyOnAVersionChange() throws Exception {
        GameApplication application = (GameApplication) app;
        application.onCreate();
        // Deleting the copy after each run lets the next onCreate show whether it copied again:
        // with code and name unchanged, the file stays absent.
        copied.delete();
        application.onCreate();
        assertFalse(copied.exists());
        // A stored code of 2 differs from the installed 1, which is enough to trigger a copy.
        prefs().edit().putInt("versionCode", 2).commit();
        application.onCreate();
        assertCopiedLoadedAndStored();
        copied.delete();
        // Only the name differs here (0.9 against 1.0), and that alone also triggers a copy.
        prefs().edit().putString("versionName", "0.9").commit();
        application.onCreate();
        assertCopiedLoadedAndStored();
    }

    @Test
    @Config(application = MainApplication.class)
    public void genericApplicationLoadsTheLibraryAndStartsJPush() throws Exception {
        assertTrue(app instanceof MainApplication);
        // Clearing the log first keeps the JPush lines from the default application's start-up out
        // of the check.
        ShadowLog.clear();
        app.onCreate();
        assertCopiedLoadedAndStored();
        String jpush = ShadowLog.getLogsForTag("JPush").toString();
        // JPush must log both debug mode switched on and an init with the package name.
        assertTrue(jpush, jpush.contains("debug true") && jpush.contains("init com.welnoria.dragon.test"));
    }

    @Test
    public void cocos2dxUtilLoadsTheLibraryForAnyApplication() throws Exception {
        // Calling this directly on the default application shows that copying and loading do not
        // depend on which Application subclass runs.
        Cocos2dxUtil.initApplication(app);
        assertCopiedLoadedAndStored();
    }

    @Test
    public void splashShowsWhiteThenStartsTheGame() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        View content = splash.get().findViewById(android.R.id.content);
        // The splash's first content child carries a white ColorDrawable background.
        assertEquals(Color.WHITE, ((ColorDrawable) ((android.view.ViewGroup) content).getChildAt(0).getBackground()).getColor());
        assertFalse(splash.get().isFinishing());
        // Advancing the main looper by two seconds releases the delayed hand-off to Fire, after
        // which the splash finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Fire.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
