/*
 * Replacement for the OpenInstall SDK (not served; its matching server can't be had). getWakeUp
 * reads the link that opened the app: its "channel" query parameter is the channel and its other
 * query parameters, as JSON, the data. getInstall answers the data of the first link that woke the
 * app since init, where the real service matches the install on its server, or empty data.
 */
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenInstall {
    private static AppData installData;

    public static void init(Context context) {
        installData = null;
    }

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                if (!"channel".equals(name)) {
                    data.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AppData appData = new AppData(uri.getQueryParameter("channel"), data.toString());
        if (installData == null) {
            installData = appData;
        }
        adapter.onWakeUp(appData);
    }

    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(installData != null ? installData : new AppData("", ""));
    }
}
