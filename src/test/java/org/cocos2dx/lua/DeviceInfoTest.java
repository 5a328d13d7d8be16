/*
 * Checks the device and app facts that AppActivity's static getters report, under Robolectric.
 * GetSysInfo indexes 0 to 7 are checked against values planted in the shadowed Wi-Fi service,
 * secure settings, Build and telephony service. The operator id, channel, version and
 * installed-app check are read from the running app and a shadow package manager. Every fact is
 * planted before launch(null), so the activity finds it once it is running.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void sysInfoAnswersTheDeviceFacts() {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The ANDROID_ID is written through the content resolver and differs from the MAC, so a
        // mix-up between index 0 and index 1 would fail.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-42");
        ShadowBuild.setModel("Panda X1");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
        // The returned controller is not needed here; only the started activity matters to the
        // static getters.
        launch(null);

        assertEquals("0a:1b:2c:3d:4e:5f", AppActivity.GetSysInfo(0));
        assertEquals("android-42", AppActivity.GetSysInfo(1));
        assertEquals("Panda X1", AppActivity.GetSysInfo(2));
        // READ_PHONE_STATE is not granted yet, so index 3 gives an empty string instead of the
        // planted device id.
        assertEquals("", AppActivity.GetSysInfo(3));
        // Index 4 joins the release version and the build display with a single space; index 5
        // repeats the model given for index 2.
        assertEquals(Build.VERSION.RELEASE + " " + Build.DISPLAY, AppActivity.GetSysInfo(4));
        assertEquals("Panda X1", AppActivity.GetSysInfo(5));
        assertFalse(AppActivity.GetSysInfo(6).isEmpty());
        assertEquals("", AppActivity.GetSysInfo(7));

        // The permission is granted after launch and index 3 then yields the id, so the permission
        // is checked on each call rather than once at start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("867530900000001", AppActivity.GetSysInfo(3));
    }

    @Test
    public void appFactsComeFromTheManifestAndThePackageManager() {
        AppActivity activity = launch(null).get();

        assertEquals(7, AppActivity.GetOperatorsID());
        assertEquals("uc", AppActivity.GetChannel());
        assertEquals("1.0.0", AppActivity.GetAppVersion());

        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(other, launcher);
        // Clearing earlier starts makes the next started activity at the assertion below the one
        // caused by GetAppInstalled.
        shadowOf(activity).clearNextStartedActivities();

        // A package with a MAIN/LAUNCHER activity gives 1 and also starts that activity; an
        // unknown package gives 0 and starts nothing.
        assertEquals(1, AppActivity.GetAppInstalled("com.example.other"));
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals(0, AppActivity.GetAppInstalled("com.example.missing"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
