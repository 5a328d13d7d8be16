/*
 * Replacement for the UC pay SDK's loader (not served): no SDK jars are loaded here, so there is
 * nothing to forget, and reset only logs that the next load takes the new files.
 */
package cn.uc.paysdk.loader;

import cn.uc.paysdk.log.Logger;

public class SdkLoader {
    public static void reset() {
        Logger.info("SdkLoader", "reset");
    }
}
