/*
 * Replacement for the UC pay SDK's shared values (not served): the running pay SDK's version.
 */
package cn.uc.paysdk.common;

public class CommonVars {
    public static String SDK_VERSION = "1.0.0";
}
