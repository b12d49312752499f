/*
 * Test-facing hook of the JPush stand-in (not a JPush SDK class): plays JPush's cloud. The local
 * back end or a test calls it to push to this device; it sends the app exactly the broadcasts the
 * real SDK sends (package-restricted, so the app's manifest receiver for the cn.jpush.android.intent.*
 * actions gets them). Nothing is delivered before JPushInterface.init(), while stopPush() is in
 * effect, or when an alias is given that is not the device's alias.
 *
 *   boolean pushCustomMessage(Context, String alias, String message, String extrasJson)
 *       ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE, EXTRA_EXTRA (if not null), EXTRA_MSG_ID.
 *   int pushNotification(Context, String alias, String title, String alert, String extrasJson)
 *       shows a system notification (tapping it broadcasts NOTIFICATION_OPENED), then broadcasts
 *       ACTION_NOTIFICATION_RECEIVED with EXTRA_NOTIFICATION_ID, EXTRA_NOTIFICATION_TITLE,
 *       EXTRA_ALERT, EXTRA_EXTRA, EXTRA_MSG_ID; returns the notification id, or -1 if not delivered.
 *   boolean openNotification(Context, int notificationId)
 *       acts as the user tapping it: cancels it and broadcasts ACTION_NOTIFICATION_OPENED with the
 *       same extras.
 * alias null = deliver regardless of the device's alias.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocalJPushServer {

    private static final String CHANNEL_ID = "jpush_local";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);
    private static final Map<Integer, Bundle> SHOWN = new HashMap<>();

    private LocalJPushServer() {
    }

    public static boolean pushCustomMessage(Context context, String alias, String message, String extrasJson) {
        Context app = JPushInterface.appContext(context);
        if (!deliverable(app, alias)) {
            return false;
        }
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message == null ? "" : message);
        if (extrasJson != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extrasJson);
        }
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, String.valueOf(NEXT_ID.incrementAndGet()));
        app.sendBroadcast(intent);
        return true;
    }

    public static int pushNotification(Context context, String alias, String title, String alert, String extrasJson) {
        Context app = JPushInterface.appContext(context);
        if (!deliverable(app, alias)) {
            return -1;
        }
        int id = NEXT_ID.incrementAndGet();
        Bundle extras = new Bundle();
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        extras.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title == null ? "" : title);
        extras.putString(JPushInterface.EXTRA_ALERT, alert == null ? "" : alert);
        extras.putString(JPushInterface.EXTRA_MSG_ID, String.valueOf(id));
        if (extrasJson != null) {
            extras.putString(JPushInterface.EXTRA_EXTRA, extrasJson);
        }
        synchronized (SHOWN) {
            SHOWN.put(id, extras);
        }
        show(app, id, extras);
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        intent.setPackage(app.getPackageName());
        intent.putExtras(extras);
        app.sendBroadcast(intent);
        return id;
    }

    public static boolean openNotification(Context context, int notificationId) {
        Context app = JPushInterface.appContext(context);
        Bundle extras;
        synchronized (SHOWN) {
            extras = SHOWN.remove(notificationId);
        }
        if (extras == null) {
            return false;
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notificationId);
        }
        app.sendBroadcast(openedIntent(app, extras));
        return true;
    }

    private static boolean deliverable(Context app, String alias) {
        if (JPushInterface.getRegistrationID(app).isEmpty() || JPushInterface.stopped(app)) {
            return false;
        }
        return alias == null || alias.equals(JPushInterface.alias(app));
    }

    private static Intent openedIntent(Context app, Bundle extras) {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.setPackage(app.getPackageName());
        intent.putExtras(extras);
        return intent;
    }

    private static void show(Context app, int id, Bundle extras) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        int icon = app.getApplicationInfo().icon;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent tap = PendingIntent.getBroadcast(app, id, openedIntent(app, extras), flags);
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(extras.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE))
                .setContentText(extras.getString(JPushInterface.EXTRA_ALERT))
                .setAutoCancel(true)
                .setContentIntent(tap);
        nm.notify(id, builder.build());
    }
}
