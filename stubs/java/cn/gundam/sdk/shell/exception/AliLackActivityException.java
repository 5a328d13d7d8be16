/*
 * Stand-in for the UC game SDK's exception of the same name (not served).
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
