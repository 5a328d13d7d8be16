/*
 * Checks AppActivity's battery and wifi monitoring by reading the messages logged under the native
 * and SDK tags. One test shows that battery broadcasts reach native only until the activity is
 * destroyed. The other resets the static monitor flags by reflection and shows that repeated
 * monitor requests register a single receiver each.
 */
package org.cocos2dx.extension;

import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.cocos2dx.lua.AppTestSupport.logs;
import static org.cocos2dx.lua.AppTestSupport.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class deviceEXTest {
    @Test
    public void batteryChangesReachNativeUntilTheActivityIsDestroyed() {
        ActivityController<AppActivity> app = launch(null);

        // Level 45 with scale 50 reaches native as both raw numbers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(45));
        idle();
        assertTrue(nativeCalls().contains("getBattery(45,50)"));

        app.pause().stop().destroy();
        // After destroy, the receiver no longer gets broadcasts, so no native call appears for
        // level 30.
        RuntimeEnvironment.getApplication().sendBroadcast(battery(30));
        idle();
        assertFalse(nativeCalls().contains("getBattery(30,50)"));
    }

    @Test
    public void batteryAndWifiMonitorsRegisterOnce() throws Exception {
        // The flags are static, so an earlier test may have left them true, which would skip
        // registration.
        resetFlag("bHaveMonitorBattery");
        resetFlag("bHaveMonitorWifi");
        launch(null);

        AppActivity.ToMonitorBattery();
        AppActivity.ToMonitorBattery();
        RuntimeEnvironment.getApplication().sendBroadcast(battery(45));
        idle();
        // 45 of 50 is logged as batteryLevel90, i.e. 45 * 100 / 50. A single line proves the
        // second call added no receiver.
        assertEquals(1, Collections.frequency(logs("SDK"), "batteryLevel90"));

        AppActivity.ToMonitorWifi();
        AppActivity.ToMonitorWifi();
        // Wifi reports arrive from another thread: wait up to 5 seconds for the first, then 300 ms
        // more so a duplicate would have time to appear.
        long end = System.currentTimeMillis() + 5000;
        while (wifiReports() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        assertEquals(1, wifiReports());
    }

    private static long wifiReports() {
        return logs("SDK").stream().filter(message -> message.startsWith("nWSig")).count();
    }

    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 50);
    }

    private static void resetFlag(String name) throws Exception {
        Field flag = AppActivity.class.getDeclaredField(name);
        flag.setAccessible(true);
        flag.setBoolean(null, false);
    }
}
