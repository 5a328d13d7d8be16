/*
 * Schedules and cancels local notifications with AlarmManager. addLocalNotication arms an alarm
 * that starts NotificationService with title and text extras after alarmTime seconds, and
 * delLoaclNotication cancels it. The id passed to both is the PendingIntent request code that ties
 * the two calls together.
 */
package com.galdaro.extension.notication;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.cocos2dx.lua.AppActivity;

public class LocalNotication {

	private static String TAG = "LocalNotication";
	
	@SuppressLint("NewApi")
	public static void addLocalNotication(int id, String title, String text, int alarmTime) {
		
		Log.i(TAG, "addLocalNotication title:" + title);
		Log.i(TAG, "addLocalNotication content:" + text);
		Log.i(TAG, "addLocalNotication time:" + alarmTime * 1000L);
		
		AppActivity context = AppActivity.getInstance();
		Intent intent = new Intent(context, NotificationService.class);
		intent.putExtra("title", title);
		intent.putExtra("contentText", text);
		// FLAG_CANCEL_CURRENT drops any existing PendingIntent for this id, so adding again with
		// the same id replaces the earlier alarm and its extras.
		PendingIntent sender = PendingIntent.getService(context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long systemTime = System.currentTimeMillis();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat on, set may be deferred, so setExact is used instead. alarmTime is in
			// seconds: 90 gives now plus 90000 ms, and the 1000L keeps the product in long.
			am.setExact(AlarmManager.RTC_WAKEUP, systemTime + (alarmTime * 1000L), sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, systemTime + (alarmTime * 1000L), sender);
		}
		
	}

	public static void delLoaclNotication(int id) {
		
		AppActivity context = AppActivity.getInstance();
		Intent intent = new Intent(context, NotificationService.class);
		// FLAG_NO_CREATE returns null instead of creating an intent when none is pending for this
		// id. Extras do not affect the match, so this bare intent finds one made with a title and
		// text.
		PendingIntent sender = PendingIntent.getService(context, id, intent,
				PendingIntent.FLAG_NO_CREATE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		if (sender != null) {
			Log.i(TAG, "delLoaclNotication cancel alarm");
			am.cancel(sender);
		} else {
			Log.i(TAG, "delLoaclNotication sender == null");
		}
	}
}
