/*
 * Tests LocalNotication's scheduling with Robolectric's alarm and notification shadows. An exact
 * RTC_WAKEUP alarm must be set for now plus the given seconds. Firing it by hand starts
 * NotificationService, whose posted notification is then inspected. The second test covers
 * re-adding an id, cancelling by id, and cancelling an id never added.
 */
package com.galdaro.extension.notication;

import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.cocos2dx.lua.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.galdaro.pandaddz.uc.R;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNoticationTest {
    @Test
    public void alarmInAnHourPostsTheReminderThatOpensTheGame() {
        AppActivity app = launch(null).get();
        // Reading the clock before and after lets the trigger time be bounded without knowing it
        // exactly: 3600 s is 3600000 ms, so the trigger must lie in [before+3600000,
        // after+3600000].
        long before = System.currentTimeMillis();
        LocalNotication.addLocalNotication(7, "title", "text", 3600);
        long after = System.currentTimeMillis();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // An exact window means an exact alarm, not an inexact one that the system may batch.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertTrue(alarm.getTriggerAtMs() >= before + 3600000 && alarm.getTriggerAtMs() <= after + 3600000);

        // The shadow never delivers alarms by itself, so fire() starts the service from the
        // alarm's saved intent.
        ServiceController<NotificationService> service = fire(alarm);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("title", shadowOf(posted).getContentTitle().toString());
        assertEquals("text", shadowOf(posted).getContentText().toString());
        assertEquals(R.drawable.icon, posted.getSmallIcon().getResId());
        // The notification sits on the channel the service created.
        assertEquals(posted.getChannelId(), notifications.getNotificationChannels().get(0).getId());
        assertEquals(AppActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // After posting, the service has called stopSelf.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void addingAnIdAgainReplacesItAndDeletingCancelsIt() {
        AppActivity app = launch(null).get();
        LocalNotication.addLocalNotication(7, "old", "text", 60);
        LocalNotication.addLocalNotication(7, "new", "text", 60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only alarms whose PendingIntent is still live are fired. Finding just "new" shows that
        // re-adding id 7 superseded the first alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (!shadowOf(alarm.operation).isCanceled()) {
                fire(alarm);
            }
        }
        List<String> titles = new ArrayList<>();
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            titles.add(shadowOf(posted).getContentTitle().toString());
        }
        assertEquals(List.of("new"), titles);

        LocalNotication.delLoaclNotication(7);
        // Deleting id 7 leaves no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Id 8 was never added; the call logs that it found no sender instead of throwing.
        LocalNotication.delLoaclNotication(8);
        assertTrue(logs("LocalNotication").contains("delLoaclNotication sender == null"));
    }

    private static ServiceController<NotificationService> fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        // startId 1 is the latest start, so the service's stopSelf(startId) really stops it.
        return Robolectric.buildService(NotificationService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
    }
}
