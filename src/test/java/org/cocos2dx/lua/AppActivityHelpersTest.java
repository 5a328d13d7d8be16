/*
 * Covers small static helpers of AppActivity: vibration and shake, restart through an alarm, the
 * saved path, the photo callback, the network check, and reading the channel from the APK. Static
 * fields such as bShake, nSelectCallback and _channel outlive a test. Each test therefore sets
 * them before use, and the callback and channel tests reset them afterwards.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.assertExits;
import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.cocos2dx.lua.AppTestSupport.luaCalls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Vibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class AppActivityHelpersTest {
    @Test
    public void vibrationReachesTheVibratorAndShakeStartsOnce() {
        AppActivity activity = launch(null).get();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // Clearing the static flag lets StartShake("1") start, even if an earlier test left it
        // set.
        AppActivity.bShake = false;

        AppActivity.vibrate(200);
        assertTrue(vibrator.isVibrating());
        assertEquals(200, vibrator.getMilliseconds());
        AppActivity.cancelVibrate();
        assertFalse(vibrator.isVibrating());

        AppActivity.StartShake("1");
        assertTrue(vibrator.isVibrating());
        // The shake is a 300/500 ms pattern repeating from index 0, so it runs until cancelled.
        assertArrayEquals(new long[] {300, 500}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());
        AppActivity.cancelVibrate();
        // A second StartShake("1") after a cancel starts nothing, because the flag is still set.
        AppActivity.StartShake("1");
        assertFalse(vibrator.isVibrating());

        AppActivity.vibrate(100);
        // StartShake("0") stops a plain vibrate too, and it clears the flag.
        AppActivity.StartShake("0");
        assertFalse(vibrator.isVibrating());
        assertFalse(AppActivity.bShake);
    }

    @Test
    public void restartSetsTheLaunchAlarmFinishesAndExits() {
        AppActivity activity = launch(null).get();
        long before = System.currentTimeMillis();
        // restartApp must call System.exit(0), which assertExits intercepts. The times taken
        // around the call bound the alarm.
        assertExits(AppActivity::restartApp);
        long after = System.currentTimeMillis();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm is due 200 ms after the call: with before=1000 and after=1005, any trigger
        // from 1200 to 1205 passes.
        assertTrue(alarm.getTriggerAtMs() >= before + 200 && alarm.getTriggerAtMs() <= after + 200);
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // filterEquals compares action, data, type, component and categories but not extras, so
        // the relaunch only has to match the launcher intent.
        assertTrue(relaunch.filterEquals(launcher));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storesKeepWhatLuaGives() throws Exception {
        AppActivity activity = launch(null).get();
        AppActivity.savepath("/sdcard/panda/res");
        assertEquals("/sdcard/panda/res",
                activity.getSharedPreferences("path", Context.MODE_PRIVATE).getString("path", null));

        // -1 means no callback is stored, so the first set releases nothing, and the second
        // releases the previous id 5 before keeping 6.
        AppActivity.nSelectCallback = -1;
        AppActivity.setSeclectPhotoCallback(5);
        assertTrue(luaCalls().isEmpty());
        AppActivity.setSeclectPhotoCallback(6);
        assertEquals(Collections.singletonList("release 5"), luaCalls());
        assertEquals(6, AppActivity.nSelectCallback);
        // Reset so a later test does not release 6.
        AppActivity.nSelectCallback = -1;

        // The check returns 1 for this address and keeps the address in ServerUrl.
        assertEquals(1, AppActivity.CheckNetWork("http://127.0.0.1/ping"));
        assertEquals("http://127.0.0.1/ping", AppActivity.ServerUrl);
    }

    @Test
    public void channelComesFromTheApkEntryAndIsEmptyWithout() throws Exception {
        AppActivity activity = launch(null).get();
        ApplicationInfo info = activity.getApplicationInfo();
        String sourceDir = info.sourceDir;
        // _channel holds a read result. The second read runs without clearing it and still returns
        // abc, so an empty result does not stick.
        AppActivity._channel = null;
        try {
            // The channel is the part of an entry name after META-INF/channel_, and an APK without
            // such an entry gives an empty string.
            info.sourceDir = apk(activity, "plain.apk", "META-INF/MANIFEST.MF");
            assertEquals("", AppActivity.getChannel(activity));
            info.sourceDir = apk(activity, "channel.apk", "META-INF/channel_abc");
            assertEquals("abc", AppActivity.getChannel(activity));
        } finally {
            info.sourceDir = sourceDir;
            AppActivity._channel = null;
        }
    }

    /**
     * Writes a zip to the cache dir holding an empty classes.dex and one empty entry of the given
     * name, and returns its path for sourceDir.
     */
    private static String apk(Context context, String name, String entry) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(entry));
            zip.closeEntry();
        }
        return file.getAbsolutePath();
    }
}
