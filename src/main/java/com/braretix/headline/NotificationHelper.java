/*
 * Builds a tap-to-open notification for a push message. Its channel is created on Android O and
 * later. Its PendingIntent starts BlankActivity in a new task with the push extras.
 */
package com.braretix.headline;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * Shows a push message as a notification that opens BlankActivity with the given extras.
 */
public class NotificationHelper {

    /**
     * One channel for all push notifications; it is registered again on each call.
     */
    private static final String CHANNEL_ID = "push";

    public static void showNotificationWithExtras(Context context, Bundle extras, String msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on Android O and later; re-creating one with the same id does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, BlankActivity.class);
        // The push extras ride on the intent, so BlankActivity receives them when the notification
        // is tapped.
        intent.putExtras(extras);
        // The context may not be an activity, so a new task is needed to start one from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The current time in milliseconds, cut to an int, serves as both the request code and the
        // notification id. Posts made at different moments therefore get separate PendingIntents
        // and separate notifications.
        int id = (int) System.currentTimeMillis();
        // FLAG_UPDATE_CURRENT puts these extras into a matching PendingIntent; FLAG_IMMUTABLE
        // stops others from changing the intent.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel clears the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(id, builder.build());
    }
}
