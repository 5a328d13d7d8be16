package org.cocos2dx.lua.luajavabridge;

import android.app.Activity;

/**
 * Keeps the activity for the Lua bridge's calls.
 */
public class Luajavabridge {
    private static Activity activity;

    public static void init(Activity act) {
        // Static, so it holds the last activity passed here.
        activity = act;
    }
}
