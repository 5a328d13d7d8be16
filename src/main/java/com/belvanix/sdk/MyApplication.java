/*
 * Prepares the application process before any activity starts. It installs multidex support and
 * starts the X5 web environment in every process. OpenInstallHelper is initialised only in the
 * main process, which is found by matching the process name against the package name.
 */
package com.belvanix.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.galdaro.extension.OpenInstall.OpenInstallHelper;
import com.tencent.smtt.sdk.QbSdk;

public class MyApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);


        // Runs in attachBaseContext so that secondary dex files are loaded before onCreate.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        QbSdk.initX5Environment(getApplicationContext(),  null);

        if(isMainProcess()){
            OpenInstallHelper.initContext(this);
        }
    }

    /**
     * Returns false when the current pid is not listed. A secondary process named like
     * "pkg:remote" fails the name match.
     */
    public boolean isMainProcess(){
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if(info.pid == pid){
                return getApplicationInfo().packageName.equals(info.processName);
            }
        }
        return false;
    }

}
