/*
 * On each broadcast, builds and posts a reminder notification without reading the incoming intent.
 * From Android O on, it first makes sure the "reminder" channel exists, because the builder there
 * needs a channel id.
 */
package com.learn.language.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.language.learnvietnamese.R;
import com.learn.language.SplashActivity;

/**
 * Fired by the alarm that AppUtils.scheduleDailyReminder sets: posts a reminder to practise whose
 * tap opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);
        // Request code 0 and no extras make every post reuse an equal PendingIntent. Recent
        // Android versions require the mutability flag.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so doing it on
            // every alarm is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The fixed id 0 makes each new reminder replace the previous one. Auto-cancel removes it
        // once tapped.
        manager.notify(0, builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.label_reminder))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
