/*
 * Checks that ActivityUtils' static helpers act on the launched AppActivity. They cover
 * orientation, permission checks, the app-details and Wi-Fi settings screens, and permission
 * requests built from a JSON array string.
 */
package com.galdaro.utils;

import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {
    @Test
    public void helpersActOnTheGameActivity() {
        AppActivity activity = launch(null).get();
        ShadowActivity shadow = shadowOf(activity);

        ActivityUtils.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The orientation change is posted to the main looper, so it only shows after idle.
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Granting on the shadow application makes the later check report PERMISSION_GRANTED.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        assertEquals(PackageManager.PERMISSION_GRANTED, ActivityUtils.checkSelfPermission("android.permission.CAMERA"));

        ActivityUtils.goIntentSetting();
        Intent details = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The settings screen is opened with the app's own package in a "package:" Uri.
        assertEquals(Uri.parse("package:com.galdaro.pandaddz.uc"), details.getData());

        // openSystemSettings on AppActivity opens the Wi-Fi settings screen.
        AppActivity.openSystemSettings();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void requestsThePermissionsOfAJsonListAndNothingForEmptyOrMalformed() {
        AppActivity activity = launch(null).get();
        ShadowActivity shadow = shadowOf(activity);

        // An empty array and an unterminated array both end with no permission request and no
        // exception reaching the test.
        ActivityUtils.requestPermissions("[]");
        ActivityUtils.requestPermissions("[\"android.permission.CAMERA\"");
        idle();
        assertNull(shadow.getLastRequestedPermission());

        ActivityUtils.requestPermissions("[\"android.permission.CAMERA\"]");
        idle();
        // Requests from the JSON list use request code 1.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {"android.permission.CAMERA"}, shadow.getLastRequestedPermission().requestedPermissions);
    }
}
