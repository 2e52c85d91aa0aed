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
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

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

    /** Runs the main looper until done holds, failing with what after about six seconds. */
    private static void await(Supplier<String> what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail(what.get());
    }

    private static String call(String prefix) {
        for (String call : GameNative.calls) {
            if (call.startsWith(prefix)) {
                return call;
            }
        }
        return null;
    }

    /** Runs the main looper until the game has received a call starting with prefix. */
    protected static String awaitCall(String prefix) throws InterruptedException {
        await(() -> "the game got no " + prefix + " in " + GameNative.calls, () -> call(prefix) != null);
        return call(prefix);
    }

    /** Runs the main looper until a log line under tag contains text. */
    protected static void awaitLog(String tag, String text) throws InterruptedException {
        await(() -> "no log " + tag + ": " + text, () -> logged(tag, text));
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
