/*
 * Stand-in for the UC game SDK's screen orientation (not served).
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT
}
