/*
 * Stand-in for android.support.multidex (not served): the platform loads every dex itself since
 * API 21, so install has nothing to do.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    /**
     * Empty here; the library extracts secondary dex files below API 21.
     */
    public static void install(Context context) {
    }
}
