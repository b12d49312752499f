/*
 * Posts a single system notification for a pushed message. setNotification runs three steps in
 * order. initNotificationManager deletes existing channels on Android O and later, cancels shown
 * notifications after the first call, and makes a fresh builder bound to a new channel id.
 * setReceiverBuilder fills in title, text and flags. postNotification creates the matching channel
 * on O and later, attaches click and delete broadcasts to NotificationBroadcastReceiver, and posts
 * under id 1. The singleton keeps and reuses the manager, builder, channel id and channel across
 * calls.
 */
package com.taltaza.taltaza.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.LogUtils;
import com.taltaza.taltaza.R;

import java.util.List;

public class NotificationUtils {
    /**
     * 通知困震动频率，一个数组的震动参数
     */
    private final static long[] VIBRATION_PATTERN = {0, 180, 80, 120};
    private static volatile NotificationUtils instance;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Starts as "1001" but is replaced on every initNotificationManager call by "1001" followed by
     * the current millisecond count.
     */
    private String CHANNEL_ID_STRING = "1001";
    /**
     * Rebuilt by initChannel on every post and stays null below Android O.
     */
    private NotificationChannel channel;

    public static NotificationUtils getInstance() {
        if (instance == null) {
            synchronized (NotificationUtils.class) {
                if (instance == null) {
                    instance = new NotificationUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始channel
     */
    private void initChannel() {
        // Uses the current CHANNEL_ID_STRING, so it must run after initNotificationManager has set
        // the new id; otherwise the channel would not match the id the builder was created with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(CHANNEL_ID_STRING,
                    "通知栏显示陌友图标V5.5.6", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        }
    }

    /**
     * 初始构造器
     *
     * @param context
     */
    private void initNotificationManager(Context context) {
        // Taken from the second call on, once the manager and builder exist. Both branches delete
        // every channel that has an id and switch to a new id with a new builder. Only this branch
        // also cancels shown notifications, while the other first fetches the manager.
        if (mNotificationManager != null && mBuilder != null) {
            mNotificationManager.cancelAll();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mNotificationManager.getNotificationChannels().size() != 0) {
                    for (NotificationChannel notificationChannel : mNotificationManager.getNotificationChannels()) {
                        String channelId = notificationChannel.getId();
                        if (channelId != null) {
                            LogUtils.e(new Object[]{"channelID", "delete channelID:  " + channelId + "----" + notificationChannel.getName()});
                            mNotificationManager.deleteNotificationChannel(channelId);
                        }
                    }
                }
            }
            // A new id each call means postNotification always creates a new channel, so the
            // vibration settings below apply to a channel that was just made rather than to one
            // already created.
            CHANNEL_ID_STRING = "1001" + System.currentTimeMillis();
            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID_STRING);
        } else {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mNotificationManager.getNotificationChannels().size() != 0) {
                    List<NotificationChannel> notificationChannelList = mNotificationManager.getNotificationChannels();
                    for (NotificationChannel notificationChannel : notificationChannelList) {
                        String channelId = notificationChannel.getId();
                        if (channelId != null) {
                            LogUtils.e(new Object[]{"channelID", "delete channelID:  " + channelId + "----" + notificationChannel.getName()});
                            mNotificationManager.deleteNotificationChannel(channelId);
                        }
                    }
                }
            }
            CHANNEL_ID_STRING = "1001" + System.currentTimeMillis();
            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID_STRING);
        }
    }

    /**
     * 设置通知相关内容
     *
     * @param context
     * @param builder
     * @param mNotificationManager
     * @param informClassify
     * @param label
     */

    private void postNotification(Context context, NotificationCompat.Builder builder
            , NotificationManager mNotificationManager, String informClassify, String label) {
        initChannel();
        // On O and later vibration is set on the channel; older versions take sound, vibration and
        // lights from the builder defaults instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel.enableVibration(true);
            channel.setVibrationPattern(VIBRATION_PATTERN);
        } else {
            // 设置提示模式
            builder.setDefaults(Notification.DEFAULT_ALL);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created before notify, because on O and later a notification is shown
            // only on an existing channel.
            mNotificationManager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_clicked");
        intent.putExtra("informClassify", informClassify);
        intent.putExtra("type", 2);
        // Both PendingIntents use request code 0 but carry different actions, so they stay
        // separate. FLAG_UPDATE_CURRENT refreshes the click intent's informClassify on each post.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent deleteIntent = new Intent(context, NotificationBroadcastReceiver.class);
        deleteIntent.setAction("notification_cancelled");
        deleteIntent.putExtra("type", 3);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent)
                .setDeleteIntent(deletePendingIntent);

        // The fixed id 1 makes each new message replace the previous notification instead of
        // stacking.
        mNotificationManager.notify(1, builder.build());
    }

    private void setReceiverBuilder(String msg_content) {
        mBuilder.setContentTitle("拾伴通知");
        mBuilder.setContentText(msg_content);
        mBuilder.setTicker("拾伴通知");
        mBuilder.setWhen(System.currentTimeMillis());
        // Priority only affects versions below O; on O and later the channel's IMPORTANCE_DEFAULT
        // applies.
        mBuilder.setPriority(Notification.PRIORITY_LOW);
        mBuilder.setOngoing(false);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
    }

    /**
     * 设置通知
     *
     * @param context
     * @param msg_content
     * @param informClassify
     * @param lable
     */
    public void setNotification(Context context, String msg_content, String informClassify, String lable) {
        initNotificationManager(context);
        setReceiverBuilder(msg_content);
        postNotification(context, mBuilder, mNotificationManager, informClassify, lable);
    }
}
