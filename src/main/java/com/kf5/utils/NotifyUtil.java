/*
 * Each instance holds the notification manager and one id. notify_normal_singline makes sure the
 * message channel exists, builds the notification and posts it under that id. A later post from
 * the same instance id therefore replaces the earlier one instead of stacking. clear and the
 * clearAll flag both remove every notification of the app, not only this id.
 */
package com.kf5.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the app's notifications under one id per instance (chat id, ticket id, ...).
 */
public class NotifyUtil {

    private static final String CHANNEL_ID = "message";
    private static final String CHANNEL_NAME = "消息通知";

    private final Context context;
    private final int notifyId;
    private final NotificationManager manager;

    public NotifyUtil(Context context, int id) {
        // Keeping the application context means an activity passed in is not held by this object.
        this.context = context.getApplicationContext();
        this.notifyId = id;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows a one-line notification that opens pendingIntent and disappears when tapped.
     *
     * @param clearAll cancel every notification of the app first
     */
    public void notify_normal_singline(PendingIntent pendingIntent, int smallIcon, String ticker, String title,
                                       String content, boolean sound, boolean vibrate, boolean lights,
                                       boolean clearAll) {
        if (clearAll) {
            manager.cancelAll();
        }
        // From API 26 (O) a notification needs an existing channel. It is created once, and later
        // calls reuse it with the importance it was first given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // Combines the requested system defaults as bit flags, so 0 means no sound, vibration or
        // lights. From API 26 on, the channel's own settings decide these instead.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        // setWhen stamps the post time shown in the notification.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(defaults)
                .setAutoCancel(true)
                .build();
        manager.notify(notifyId, notification);
    }

    /**
     * Cancels every notification of the app.
     */
    public void clear() {
        manager.cancelAll();
    }
}
