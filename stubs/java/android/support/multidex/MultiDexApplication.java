/*
 * Stand-in for android.support.multidex.MultiDexApplication (not served): a plain Application, as
 * the platform loads every dex itself since API 21.
 */
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the library, does not call MultiDex.install from attachBaseContext.
 */
public class MultiDexApplication extends Application {
}
