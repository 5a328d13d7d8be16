/*
 * Stand-in for the Cocos2d-x Lua bridge: there is no Lua VM here, so each call into Lua is logged
 * with its function id and value (tag "Cocos2dxLuaJavaBridge"), where a run or a test reads what
 * Lua would have received.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
        return 0;
    }
}
