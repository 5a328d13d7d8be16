/*
 * Holds one integer constant for use at compile time.
 */
package com.belvanix;

public class CompilationConfig
{
    public static final int _compilation_sdktype = 72;
}
