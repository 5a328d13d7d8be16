package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import org.cocos2dx.lua.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK on a background thread and asks the system to install it.
 */
public class ApkUpdate {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Asks the player first; on yes the APK is downloaded and installed.
     */
    public void ToDownLoadApk(final Activity activity, final String url) {
        new AlertDialog.Builder(activity)
                .setTitle("版本更新")
                .setMessage("发现新版本，是否更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A request code of -1 makes startActivityForResult behave like
                        // startActivity, so no result comes back for this install.
                        download(activity, url, "update", -1);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Downloads the APK and starts its install for result with requestCode.
     */
    public void DownLoadApkWithName(Activity activity, String apkname, int requestCode, String url) {
        download(activity, url, apkname, requestCode);
    }

    public void InstallApk(Activity activity, String path) {
        // Same -1 code: installing a given path expects no result callback.
        InstallApk(activity, path, -1);
    }

    private void InstallApk(Activity activity, String path, int requestCode) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file), APK_TYPE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private void download(final Activity activity, final String url, String name, final int requestCode) {
        // The name is fixed per call, so a later download with the same name overwrites the
        // earlier APK.
        final File apk = new File(activity.getFilesDir(), name + ".apk");
        new Thread() {
            public void run() {
                boolean done = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Only status 200 counts as success. Any other status, or any exception while
                    // connecting or copying, leaves done false and ends in the toast.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(apk);
                        AppActivity.copyStream(in, out);
                        out.close();
                        in.close();
                        done = true;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // done is reassigned above, so it cannot be captured by the Runnable; this final
                // copy can.
                final boolean downloaded = done;
                // Starting the installer and showing a Toast both belong on the UI thread, not
                // this download thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (downloaded) {
                            InstallApk(activity, apk.getPath(), requestCode);
                        } else {
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }
}
