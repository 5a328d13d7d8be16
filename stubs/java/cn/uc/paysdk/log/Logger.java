/*
 * Replacement for the UC pay SDK's logger (not served): through android.util.Log.
 */
package cn.uc.paysdk.log;

import android.util.Log;

public class Logger {
    public static void info(String tag, String message) {
        Log.i("UCPaySDK" + tag, message);
    }

    public static void error(String tag, int code, String message) {
        Log.e("UCPaySDK" + tag, code + " " + message);
    }
}
