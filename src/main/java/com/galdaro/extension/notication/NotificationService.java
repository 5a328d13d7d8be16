/*
 * Builds one notification per start from the starting intent's "title" and "contentText" extras,
 * on an app-named channel where the platform needs one. It posts the notification with a tap
 * intent aimed at AppActivity, then ends that start.
 */
package com.galdaro.extension.notication;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.galdaro.pandaddz.uc.R;

import org.cocos2dx.lua.AppActivity;

/**
 * Started by the alarm that LocalNotication sets: posts the reminder, whose tap opens the game,
 * then stops.
 */
public class NotificationService extends Service {
    private static final String CHANNEL_ID = "LocalNotication";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android 8 and later drop notifications that have no channel. Creating a channel whose id
        // already exists only updates it, so doing this on every start makes no duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, AppActivity.class), 0);
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("contentText"))
                .setContentIntent(open)
                .setAutoCancel(true);
        // The id is the current time in milliseconds cut to its low 32 bits, so it may be
        // negative. Each reminder gets a fresh id and stays next to earlier ones instead of
        // replacing them.
        manager.notify((int) System.currentTimeMillis(), builder.build());
        // stopSelf(startId) stops the service only if no later start has arrived. START_NOT_STICKY
        // keeps the system from restarting it with a null intent after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
