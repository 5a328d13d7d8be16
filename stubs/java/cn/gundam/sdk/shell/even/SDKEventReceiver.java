/*
 * Stand-in for the UC game SDK's event receiver (not served; the channel's sign-in and billing
 * service is not rebuilt): UCGameSdk calls its methods annotated with @Subscribe.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
