/*
 * Bridges Lua to the native library Learn. The Lua-facing aiThinkDeeply decodes its hex-string
 * arguments to bytes and runs the native overload on a cached thread pool. It wraps the result in
 * JSON tagged with a request id, then invokes the Lua callback on the GL thread of the activity
 * set by init. init must come first; without it the call returns 0 and nothing runs.
 */
package com.galdaro.extension;

import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class learnNative
{
	private static String TAG = learnNative.class.getSimpleName();
	public static AppActivity appActivity = null;
	public static int thinkID = 0;

	public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

	static
	{
		// Runs once when the class is first used. The native aiThinkDeeply cannot be called unless
		// libLearn loads.
		System.loadLibrary("Learn");
	}
	public void test()
	{

		Log.e("123",Arrays.toString(aiThinkDeeply((byte)0,new byte[]{},new byte[]{},new byte[]{},(byte)0)));
	}

	public static void init(AppActivity activity)
	{
		appActivity = activity;
	}

	public static int aiThinkDeeply(final int RoleFarmer, final String szInput, final String cbFarmerCard, final String cbLandlord, final int bGetWinPath, final int luaCallbackFunction)
	{
		if (appActivity == null) {
			Log.i(TAG, "please init appActivity");
			return 0;
		}

		// Captured before the task is queued, so each callback carries the id of its own request.
		final int retThinkID = ++thinkID;
		cachedThreadPool.execute(new Runnable()
		{
			public void run()
			{
				// The int arguments are narrowed to byte, so values outside -128..127 wrap.
				byte[] p = aiThinkDeeply((byte)RoleFarmer,learnNative.hexStringToBytes(szInput), learnNative.hexStringToBytes(cbFarmerCard), learnNative.hexStringToBytes(cbLandlord), (byte)bGetWinPath);

				JSONObject json = new JSONObject();
				try
				{
					json.put("thinkID", retThinkID);
					json.put("bGetWinPath", bGetWinPath);
					// The native result is decoded with the platform default charset.
					json.put("result", new String(p));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				final String ret = json.toString();
				Log.i(TAG, ret);
				appActivity.runOnGLThread(new Runnable()
				{
					public void run()
					{
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, ret);
						// Each Lua handle is used for one callback and then released.
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
					}
				});
			}
		});

		return thinkID;
	}

	public static String bytesToHexString(byte[] src)
	{
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return "";
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Pads single-digit values, so 0x0A becomes "0a". Output is lowercase.
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return new byte[0];
		}
		// Uppercased so that lowercase digits match the lookup table.
		hexString = hexString.toUpperCase();
		// An odd length drops the last character, so "ABC" yields the single byte 0xAB.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}
	private static byte charToByte(char c) {
		// Returns 0 to 15 for hex digits and -1 for any other character.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
	public native static byte[] aiThinkDeeply(byte RoleFarmer, byte[] szInput, byte[] cbFarmerCard, byte[] cbLandlord, byte bGetWinPath);
}
