/*
 * Connects the stored AppActivity and native code to UCGameSdk through static state and static
 * methods. init stores the activity that the SDK calls and toasts use. SDKInit then registers the
 * event receiver and starts SDK initialisation on the UI thread. rechargeSDK and recharge parse a
 * JSON purchase request into the static order fields and then call AppActivity.SDKPay. SDKPay
 * reads those same fields to build the UCGameSdk payment request. Login results come back through
 * the receiver, which passes the token to the native SDKLoginSuccess.
 */
package com.belvanix.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.galdaro.extension.OpenInstall.OpenInstallHelper;
import com.galdaro.extension.learnNative;
import com.galdaro.pandaddz.uc.R;
import com.galdaro.utils.ActivityUtils;

import java.io.IOException;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.pay.wechat.WeixinRecharge;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDK {
	/**
	 * Native callbacks into the game; SDKLoginSuccess is the only one this class calls.
	 */
	public native static void SDKLoginSuccess(String uin,String uid, String session, String channel_uid, String ext);
	public native static void SDKAtuoLogin(int ret);
	public native static void SDKLogoutSuccess();
	public native static void SMSPayBack(String id, int ret);
	public native static void rechargeCallBack(String str);
	/**
	 * Order fields are filled by rechargeSDK or recharge and read by SDKPay. They persist between
	 * orders, so an optional key missing from a later request leaves the earlier value in place;
	 * callbackUrl is the exception and is reset to empty.
	 */
	public static String callbackUrl;
	public static String price;
	public static String goodsName;
	public static String RId;
	public static String customID;
	public static int payType;

	public static String orderNumber;

	/**
	 * While this is false, its default, showToast only logs.
	 */
	public static boolean bShwoToast;
	public static boolean bIsAtuoLogin = false;

	public static AppActivity appActivity;
	private static final String TAG = "sdk"; 

	static WeixinRecharge wxPay;
	

	/**
	 * Passes the same activity to ActivityUtils, whose helpers mostly use it without a null check.
	 * It also goes to OpenInstallHelper, to learnNative, and to WeixinRecharge together with the
	 * app icon resource.
	 */
	public static void init(AppActivity cxt){
		appActivity = cxt;

		OpenInstallHelper.init(appActivity);

		ActivityUtils.setMainActivity(appActivity);
		learnNative.init(appActivity);

		WeixinRecharge.init(cxt, R.drawable.icon);
	}

	/**
	 * Expects an object such as {"orderNumber":"A1","goodsName":"Gold","payType":2,"price":"6"}.
	 * If either goodsName or payType is absent, it only shows a toast and stores nothing.
	 */
	public static void rechargeSDK(String params) throws JSONException {
		JSONObject jsonobject = null;
		try {
			jsonobject = new JSONObject(params);

			// If "map" is missing or is not an array, this throws a JSONException that is only
			// printed. jsonobject is already assigned by then, so parsing goes on without it.
			jsonobject.getJSONArray("map");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("GameSDK","解析paramjson recharge : " + params );


		if(!jsonobject.has("goodsName")||!jsonobject.has("payType")){
			Toast.makeText(appActivity, "no find key, goodsname or paytype!", Toast.LENGTH_SHORT).show();
		}
		else {
			// orderNumber is required: getString throws JSONException to the caller when it is
			// absent, and because it is read first, no field is changed in that case.
			orderNumber = jsonobject.getString("orderNumber");
			if (jsonobject.has("goodsName")) 	goodsName = jsonobject.getString("goodsName");
			// price, RId and customID keep whatever an earlier call stored when their keys are
			// absent.
			if (jsonobject.has("price"))		price = jsonobject.getString("price");
			if (jsonobject.has("RId"))			RId = jsonobject.getString("RId");

			if (jsonobject.has("customID"))	customID = jsonobject.getString("customID");

			if (jsonobject.has("callbackUrl"))callbackUrl = jsonobject.getString("callbackUrl");
			else
				callbackUrl = "";
			// getInt accepts a number or a numeric string, so "2" gives 2. Any other value throws
			// to the caller after the string fields above have already been overwritten.
			payType = jsonobject.getInt("payType");

			Log.d("GameSDK", "payType: " + payType);

			// Every order field is stored before this hand-off.
			AppActivity.SDKPay();
		}
	}
	
	/**
	 * Parses the same way as rechargeSDK, except that customID is never read, so it keeps the
	 * value from the last rechargeSDK call.
	 */
	public static void recharge(String params)throws JSONException, IOException{
		JSONObject jsonobject = null;
		try {
			jsonobject = new JSONObject(params);

			jsonobject.getJSONArray("map");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("GameSDK","解析paramjson recharge : " + params );


		if(!jsonobject.has("goodsName")||!jsonobject.has("payType")){
			Toast.makeText(appActivity, "no find key, goodsname or paytype!", Toast.LENGTH_SHORT).show();
		}
		else {
			orderNumber = jsonobject.getString("orderNumber");
			if (jsonobject.has("goodsName")) 	goodsName = jsonobject.getString("goodsName");
			if (jsonobject.has("price"))		price = jsonobject.getString("price");
			if (jsonobject.has("RId"))			RId = jsonobject.getString("RId");
			if (jsonobject.has("callbackUrl"))callbackUrl = jsonobject.getString("callbackUrl");
			else
				callbackUrl = "";
			payType = jsonobject.getInt("payType");

			Log.d("GameSDK", "payType: " + payType);

			AppActivity.SDKPay();
		}
	}

	private static SDKEventReceiver receiver = new SDKEventReceiver() {
		@Subscribe(event = 1)
		private void onInitSucc() {
			appActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("SDK","初始化成功");
				}
			});
		}

		@Subscribe(event = 4)
		private void onLoginSucc(final String token) {
			appActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null or empty token is dropped with no callback, so the native side sees
					// no login result.
					if (!TextUtils.isEmpty(token)) {
						Log.e("1111a",token);
						// Only the session argument carries data; uin, uid, channel_uid and ext
						// are passed as empty strings.
						SDKLoginSuccess("", "", token, "", "");
					}
				}
			});
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String str) {
			appActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});

		}

		@Subscribe(event = 7)
		private void onPaySucc(Bundle bundle) {

			appActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});

			bundle.getString("response");
			// The bundle gets result "00" and is then only logged; no callback reaches native code
			// here.
			bundle.putString("result", "00");
			Log.i("alisdk", "pay succ" + bundle);

		}

		@Subscribe(event = 15)
		private void onExit(String str) {
			Log.e("SDK","退出游戏");
			// The activity is finished before System.exit(0) ends the process.
			appActivity.finish();
			System.exit(0);
			android.os.Process.killProcess(0);
		}

		@Subscribe(event = 8)
		private void onPayFail(String str) {

			appActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			// Only logs; a payment failure reaches no native callback.
			Log.i("alisdk", "pay exit");
		}

	};

	public static void SDKInit() {

		// Registration runs on the calling thread before initSdk is posted, so the receiver is in
		// place when initSdk runs.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {


					// The game id and orientation travel inside the "gameParams" entry, and
					// portrait is fixed here.
					ParamInfo gameParamInfo = new ParamInfo();
					gameParamInfo.setGameId(939891);
					gameParamInfo.setOrientation(UCOrientation.PORTRAIT);


					SDKParams sdkParams = new SDKParams();
					sdkParams.put("gameParams", gameParamInfo);
					// Exceptions from initSdk are caught and logged.
					sdkParams.put("app_key", "YOUR_APP_KEY");

					UCGameSdk.defaultSdk().initSdk(appActivity, sdkParams);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	public static void SDKLogin(String params) {
		showToast("sdk登录开始===");

		try {
			SDKParams sdkParams = new SDKParams();
			// Exceptions from a missing activity or an uninitialised SDK are logged.
			sdkParams.put("offline_login",false);
			// Runs on the caller's thread, unlike initSdk and exit, which are posted to the UI
			// thread.
			UCGameSdk.defaultSdk().login(appActivity, sdkParams);

		} catch (AliLackActivityException | AliNotInitException e) {
			e.printStackTrace();
		}

	}

	public static void SDKLogout() {
		Log.d("sdk","sdk登出开始");
	}

	public static void SDKPay() {
		// customID appears only in this message and is not sent to the SDK.
		showToast("sdk渠道支付开始计费点id是"+customID+"订单是" + orderNumber);

		SDKParams sdkParams = new SDKParams();
		sdkParams.put( "app_name","爱玩斗地主");
		sdkParams.put( "product_name", goodsName);
		// price is passed as the string it was received as, such as "6". notify_url is empty when
		// the request had no callbackUrl.
		sdkParams.put( "order_amount", price );
		sdkParams.put( "notify_url",	callbackUrl );
		sdkParams.put( "cp_order_id", orderNumber );

		try {
			// A failure is only logged, and the order fields stay set until the next request
			// overwrites them.
			UCGameSdk.defaultSdk().pay(appActivity, sdkParams);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("pay","charge failed - Exception: " + e.toString() + "\n");
		}
	}

	public static boolean isHfbPaying() {

		// Always reports that no payment is in progress.
		return false;
	}
	
	public static void SDKExit() {
		Log.d("sdk","sdk退出开始");
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					// Passes null as the callback; both SDK exceptions are only printed.
					UCGameSdk.defaultSdk().exit(appActivity, null);
				} catch (AliLackActivityException e) {
					e.printStackTrace();
				} catch (AliNotInitException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * This hook and the ones after it, through SDKOnActivityResult, only log. SDKOnNewIntent is
	 * the only hook that does real work, by forwarding to OpenInstallHelper.
	 */
	public static void SDKOnResume() {
		try {

		
			Log.d("sdk","SDKOnResume Success");
		} catch (Exception e) {
			Log.d("sdk","SDKOnResume Fail");
			e.printStackTrace();
		}
	}
	
	public static void SDKOnPause() {
		try {

			
			Log.d("sdk","SDKOnPause Success");
		} catch (Exception e) {
			Log.d("sdk","SDKOnPause Fail");
			e.printStackTrace();
		}
	}
	
	public static void SDKOnStop() {
		try {

			Log.d("sdk","SDKOnStop Success");
		} catch (Exception e) {
			Log.d("sdk","SDKOnStop Fail");
			e.printStackTrace();
		}
	}
	
	public static void SDKOnDestroy() {
		try {

	
			Log.d("sdk","SDKOnDestroy Success");
		} catch (Exception e) {
			Log.d("sdk","SDKOnDestroy Fail");
			e.printStackTrace();
		}
	}
	
	public static void SDKOnRestart() {
		try {

		
			Log.d("sdk","SDKOnRestart Success");
		} catch (Exception e) {
			Log.d("sdk","SDKOnRestart Fail");
			e.printStackTrace();
		}
	}
	
	public static void SDKOnStart() {
		try {

		
			Log.d("sdk","SDKOnStart Success");
		} catch (Exception e) {
			Log.d("sdk","SDKOnStart Fail");
			e.printStackTrace();
		}
	}
	
	public static void onSaveInstanceState(Bundle arg0) {
		try {

			Log.d("sdk","onSaveInstanceState Success");
		} catch (Exception e) {
			Log.d("sdk","onSaveInstanceState Fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * Always logs the message, and shows it as a toast only when bShwoToast is set.
	 */
	public static void showToast(String str){

	    Log.d("sdk", str);

		if(bShwoToast){
			Toast.makeText(appActivity, str, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void SDKOnActivityResult(int requestCode, int resultCode, Intent intent) {
		try {

			Log.d("sdk","SDKOnActivityResult Success");
		} catch (Exception e) {
			Log.d("sdk","SDKOnActivityResult Fail");
			e.printStackTrace();
		}
	}

	public static void SDKOnNewIntent(Intent intent)
	{
		try
		{
			// Hands the new intent to OpenInstallHelper; any exception is logged and printed
			// rather than thrown.
			OpenInstallHelper.onNewIntent(intent);
			Log.d("sdk","SDKOnNewIntent Success");
		}
		catch (Exception e)
		{
			Log.d("sdk","SDKOnNewIntent Fail");
			e.printStackTrace();
		}
	}

	
}
