/*
 * Posts a system notification for a push and makes a tap on it start an activity. The instance
 * method asks WebAppIntentHelper for the panel intent that matches the config, then hands it to
 * the static post, which can also be called with any prepared intent. post makes sure the channel
 * exists, wraps the intent in a pending intent and posts the notification under a time-based id.
 */
package com.garbelix.operations.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.webapp.helper.WebAppIntentHelper;

/**
 * A system notification whose tap opens the web app panel the push names.
 */
public class DefaultActivityNotificationImpl {

    private static final String TAG = "ActivityNotification";

    /**
     * Channel for every notification on Android 8 and later; creating it again with the same id on
     * each post keeps the user's channel settings.
     */
    private static final String CHANNEL_ID = "ops_notification";

    public void notification(Application application, NotificationConfig config) {
        post(application, config, WebAppIntentHelper.getPanel(application, config, null));
    }

    /**
     * Shows the texts of the config; a tap starts the given intent. Without a small icon in the
     * config the app's icon is used.
     */
    public static void post(Application application, NotificationConfig config, Intent intent) {
        NotificationManager manager = (NotificationManager) application.getSystemService(Application.NOTIFICATION_SERVICE);
        if (manager == null) {
            LogUtils.e(TAG, "no notification service.");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Customer service", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Masking the sign bit keeps the id non-negative. It is both the pending-intent request
        // code and the notification id, so posts in different milliseconds stay apart, while two
        // posts in the same millisecond share it and the later one replaces the earlier.
        int id = (int) (System.currentTimeMillis() & 0x7FFFFFFF);
        PendingIntent pendingIntent = PendingIntent.getActivity(application, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(application, CHANNEL_ID) : new Notification.Builder(application);
        builder.setContentTitle(config.getTitle())
                .setContentText(config.getContent())
                .setSmallIcon(config.getSmallIcon() != 0 ? config.getSmallIcon() : application.getApplicationInfo().icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (config.getLargeIcon() != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(application.getResources(), config.getLargeIcon()));
        }
        manager.notify(id, builder.build());
    }
}
