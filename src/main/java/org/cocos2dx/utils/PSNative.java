package org.cocos2dx.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import org.cocos2dx.lua.AppActivity;

/**
 * Permission checks for the activity's native-facing calls.
 */
public class PSNative {
    private static Activity activity;

    public static void init(Activity act) {
        activity = act;
    }

    public static boolean checkSelfPermission() {
        // Checks READ_PHONE_STATE only and never asks for it.
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the camera when it isn't granted yet, and answers whether it is granted now.
     */
    public static boolean checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: false means not granted yet. The answer comes to the
        // activity under CAMERA_REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, AppActivity.CAMERA_REQUEST_CODE);
        return false;
    }
}
