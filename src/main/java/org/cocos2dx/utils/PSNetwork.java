package org.cocos2dx.utils;

import android.app.Activity;

/**
 * Keeps the activity for the network helpers.
 */
public class PSNetwork {
    private static Activity activity;

    public static void init(Activity act) {
        // Static, so it holds the last activity passed here.
        activity = act;
    }
}
