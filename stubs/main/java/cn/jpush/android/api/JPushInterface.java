/*
 * Stand-in for JPush's Android client (not served): no push server; local notifications are
 * posted through NotificationManager at their broadcast time.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

    private static final String TAG = "JPush";
    private static final String CHANNEL = "jpush_local";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "debug " + debug);
    }

    /**
     * Only logs here; the real JPush init starts its push service and registers the device.
     */
    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void addLocalNotification(Context context, final JPushLocalNotification local) {
        final Context app = context.getApplicationContext();
        long delay = Math.max(0, local.getBroadcastTime() - System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= 26) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL, TAG, NotificationManager.IMPORTANCE_DEFAULT));
                    builder = new Notification.Builder(app, CHANNEL);
                } else {
                    builder = new Notification.Builder(app);
                }
                builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
                        .setContentTitle(local.getTitle())
                        .setContentText(local.getContent());
                manager.notify((int) local.getNotificationId(), builder.build());
            }
        }, delay);
    }
}
