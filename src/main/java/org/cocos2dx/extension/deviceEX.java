/*
 * init stores the activity and registers a receiver for the battery-changed broadcast. Every
 * delivery passes level and scale, each -1 when absent, to AppActivity.getBattery. closeGetBattery
 * unregisters through the same stored activity and clears the receiver, so a second call does
 * nothing.
 */
package org.cocos2dx.extension;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.cocos2dx.lua.AppActivity;

/**
 * Watches the battery and hands each change's level and scale to the native side.
 */
public class deviceEX {
    private static Activity activity;
    private static BroadcastReceiver batteryReceiver;

    public static void init(Activity act) {
        activity = act;
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppActivity.getBattery(intent.getIntExtra("level", -1), intent.getIntExtra("scale", -1));
            }
        };
        // The battery broadcast is sticky, so the receiver gets the current state right after
        // registering. Calling init twice registers a second receiver and keeps only the newest
        // one for closeGetBattery.
        activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static void closeGetBattery() {
        if (batteryReceiver != null) {
            activity.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }
}
