package com.taltaza.taltaza.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.taltaza.taltaza.activity.main.MainActivity;

/**
 * Receives the taps and swipes of the notifications NotificationUtils posts. A tap (action
 * notification_clicked, type 2) removes the notification and brings the app's main screen to the
 * front; a swipe (action notification_cancelled, type 3) needs nothing more.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String ACTION_CLICKED = "notification_clicked";
    private static final String ACTION_CANCELLED = "notification_cancelled";

    /** NotificationUtils always posts under this id. */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int type = intent.getIntExtra("type", -1);
        if (ACTION_CLICKED.equals(action)) {
            String informClassify = intent.getStringExtra("informClassify");
            LogUtils.i("NotificationReceiver", "clicked, type " + type + ", informClassify " + informClassify);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
            Intent main = new Intent(context, MainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(main);
        } else if (ACTION_CANCELLED.equals(action)) {
            LogUtils.i("NotificationReceiver", "cancelled, type " + type);
        }
    }
}
