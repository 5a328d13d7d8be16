/*
 * Connects the OpenInstall SDK to the Lua side of a Cocos2d-x game. initContext initialises the
 * SDK. init stores the activity and reads wake-up parameters from its launch intent, and
 * onNewIntent reads them from later intents; both go through the shared wakeUpAdapter, which only
 * logs the data. getInstallDataAsyc requests install parameters and passes the bound data string
 * to a Lua callback on the GL thread, so init must have run before that result arrives.
 */
package com.galdaro.extension.OpenInstall;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class OpenInstallHelper {

  /**
   * Stays null until init runs, and the install callback dereferences it.
   */
  public static AppActivity appActivity;
  public static AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
    @Override
    public void onWakeUp(AppData wakeupData) {
      /*
      获取渠道数据
       */
      String channelCode = wakeupData.getChannel();
      /*
      获取绑定数据
       */
      final String bindData = wakeupData.getData();
      Log.d("OpenInstall", "bindData = " + bindData);
      Log.d("OpenInstall", "getWakeUp : wakeupData = " + wakeupData.toString());
    }
  };

  // 初始化 openinstall sdk静态方法
  public static void initContext(Context context) {
    OpenInstall.init(context);
  }

  // 保存 Activity 并获取唤醒参数
  public static void init(final AppActivity activity) {
    appActivity = activity;
    OpenInstall.getWakeUp(activity.getIntent(), wakeUpAdapter);
  }

  public static void onNewIntent(Intent intent) {
    OpenInstall.getWakeUp(intent, wakeUpAdapter);
  }

  /**
   * 获取安装参数(异步)，结果在 GL 线程回调给 Lua
   */
  public static void getInstallDataAsyc(final int luaCallbackFunction) {
    OpenInstall.getInstall(new AppInstallAdapter() {
      @Override
      public void onInstall(AppData appData) {
        /*
        获取渠道数据
         */
        String channelCode = appData.getChannel();
        /*
        获取绑定数据
         */
        final String bindData = appData.getData();
        Log.d("OpenInstall", "getInstall : installData = " + appData.toString());
        Log.d("OpenInstall", "getInstall : bindData = " + bindData);

        // The Lua bridge is called on the GL thread instead of the thread the SDK calls back on.
        appActivity.runOnGLThread(new Runnable() {
          @Override
          public void run() {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, bindData);
            // Each callback handle is used once and then released, so every request needs a fresh
            // Lua function.
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
          }
        });
      }
    });
  }
}
