/*
 * Stand-in for Android, the app's host: under Robolectric it creates the application from the
 * manifest, starts the launcher activity, starts each activity from the intent that the app
 * sends, delivers the lifecycle, then prints the app's log lines and what the game's native side
 * (GameNative) received. It holds none of the app's jobs.
 * Run: mvn -q test -Dtest=AppHost
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Starts the activity that an intent names and lets its queued work run. */
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("host starts " + type.getName() + " from " + intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller;
    }

    /** The launcher activity, then the activity that it hands over to. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // intents that earlier activities sent are not this launch's
        }
        ActivityController<? extends Activity> splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return start(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void run() throws Exception {
        GameServers.start();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        ActivityController<? extends Activity> game = launch();
        game.pause().stop().destroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
        System.out.println("the game received:");
        for (String call : GameNative.calls) {
            System.out.println("  " + call);
        }
    }
}
