/*
 * Static helpers for orientation, runtime permissions and the app settings screen, all working
 * against one stored activity. setMainActivity must be called first. Only setRequestedOrientation
 * checks for a missing activity, and it logs and returns when there is none.
 */
package com.galdaro.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;

public class ActivityUtils {
    public static String TAG = "ActivityUtils";

    public static Activity mainActiviy;

    public static void setMainActivity(Activity activity)
    {
        mainActiviy = activity;
    }

    public static void setRequestedOrientation(final int screen_orientation)
    {
        if(mainActiviy == null)
        {
            Log.e(TAG,"please setMainActivity before");
            return;
        }
        // Posted to the UI thread because the orientation is set on the activity.
        mainActiviy.runOnUiThread(new Runnable() { public void run() {
            mainActiviy.setRequestedOrientation(screen_orientation);
        }});
    }

    public static int checkSelfPermission(String permission)
    {
        // Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
        return ActivityCompat.checkSelfPermission(mainActiviy, permission);
    }

    /**
     * Takes a JSON array of permission names, so ["android.permission.CAMERA"] becomes a
     * one-element String array. An empty array requests nothing, and malformed JSON is only
     * printed.
     */
    public static void  requestPermissions(final String jsonPermission)
    {
        mainActiviy.runOnUiThread(new Runnable() { public void run() {
            try
            {
                JSONArray permissionArray = new JSONArray(jsonPermission);
                if(permissionArray.length() == 0)
                    return;
                String[] permission = new String[permissionArray.length()];
                for(int s=0;s < permission.length;s++)
                    permission[s] = permissionArray.get(s).toString();
                // The activity's permission result callback receives REQUEST_PERMISSIONS_LUA.
                ActivityCompat.requestPermissions(mainActiviy, permission, AppActivity.REQUEST_PERMISSIONS_LUA);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }});
    }

    public static void goIntentSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's details page through a package: URI built from its own package name.
        intent.setData(Uri.fromParts("package", mainActiviy.getPackageName(),null));
        try {
            // If the settings screen cannot be started, the exception is printed rather than
            // thrown.
            mainActiviy. startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
