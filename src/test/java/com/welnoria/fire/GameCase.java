package com.welnoria.fire;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.welnoria.dragon.test.Fire;

import host.AppHost;
import host.GameNative;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** Starts the app as Android does (application, SplashActivity, Fire) on a phone, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {

    protected ActivityController<? extends Activity> game;
    protected Fire fire;

    @Before
    public void startGame() throws Exception {
        GameNative.calls.clear();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        game = AppHost.launch();
        fire = (Fire) game.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the game has received a call starting with prefix. */
    protected static String awaitCall(String prefix) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            for (String call : GameNative.calls) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            Thread.sleep(20);
        }
        fail("the game got no " + prefix + " in " + GameNative.calls);
        return null;
    }

    /** Runs the main looper until a log line under tag contains text. */
    protected static void awaitLog(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            if (logged(tag, text)) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no log " + tag + ": " + text);
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The next activity that the app started with this action, or null. */
    protected Intent started(String action) {
        for (Intent intent; (intent = shadowOf(fire).getNextStartedActivity()) != null; ) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
