/*
 * Hosts the Lua game activity and gives Lua and native code static entry points for device
 * queries, dialogs, picture picking, APK downloads, an in-app web view, statistics and login or
 * payment SDK calls. Entry points that touch the UI post a Message to the static handler, which
 * runs the matching method on its looper. Results go back through native methods or through Lua
 * callbacks queued on the GL thread. The picture flows chain through onActivityResult request
 * codes and all share the temp file mFileTemp. Most static entry points dereference nAppActivity,
 * s_instance or sharedPreferences, so they need the constructor and onCreate to have run first.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galdaro.pandaddz.uc.R;
import com.belvanix.CompilationConfig;
import com.belvanix.sdk.GameSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.cpp.ApkUpdate;
import org.cocos2dx.cpp.Installation;
import org.cocos2dx.cpp.MyUtil;
import org.cocos2dx.extension.ShareUtilExtension;
import org.cocos2dx.extension.cropImage.CropImage;
import org.cocos2dx.extension.deviceEX;
import org.cocos2dx.extension.umengEX;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.luajavabridge.Luajavabridge;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;

/**
 * Lifecycle callbacks forward to GameSDK (and umengEX for resume and pause). The permission-result
 * callback interface is implemented but its handler does nothing.
 */
public class AppActivity extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Each request code is a case label in onActivityResult's switch, so all of them must keep
     * distinct values (0, 1, 4, 5, 6, 8, 10, 11, 12, 13, 14) or the switch no longer compiles.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;                //从相册中选取
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;                //通过拍照获取
    private static final int REQUEST_CODE_CLIPIMAGE_BYSDCARD = 4;                //从相册中选取使用系统裁剪
    private static final int REQUEST_CODE_CLIPIMAGE_BYCAMERA = 5;                //拍照使用系统裁剪
    private static final int REQUEST_CODE_SELECT_PHOTO = 14;                     //从相册中选取照片

    /**
     * The HANDLER_* values share one switch in handler.handleMessage with the SDK* constants, so
     * every value across both groups must stay distinct.
     */
    public static final int HANDLER_OPENWEBVIEW = 8;
    private static final int HANDLER_HINT_MSG = 1;                               //显示提示信息
    private static final int HANDLER_IMAGE_CHOOSE = 2;                           //跳转头像选择
    private static final int HANDLER_PHOTO_CHOOSE = 21;                          //跳转照片选择
    private static final int HANDLER_DOWNLOAD_APK = 3;                           //显示弹窗
    private static final int HANDLER_SHOWVERSION = 4;                            //显示版本号

    public static final String TEMP_PHOTO_FILE_NAME = "temp.jpg";           //临时拍照文件名
    /**
     * Static and shared by the camera, gallery-copy, crop and photo-select flows. initFileTemp in
     * onCreate assigns it, and each flow dereferences it, so none may start before onCreate has
     * run.
     */
    private static File mFileTemp;                                          //临时文件路径
    /**
     * Used as outputX and outputY in pixels for the system crop intents, so those crops return a
     * 240 by 240 bitmap.
     */
    private static final int CLIP_ASPECT_X = 240;                                 //裁剪比例X
    private static final int CLIP_ASPECT_Y = 240;                                 //裁剪比例Y
    /**
     * Permission request codes live apart from activity result codes, so sharing the value 1 with
     * REQUEST_CODE_GETIMAGE_BYCAMERA causes no clash.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;

    //------------------扫描二维码-------------------------//
    private static final int REQUEST_CODE_SCANNIN_GREQUEST = 6;            //扫描二维码
    private static final int REQUEST_CODE_RIGIONALISM = 8; //国家行政区划码调用

    public static final int HANDLER_DOWNLOAD_APK_WITH_NAME = 10;
    public static final int HANDLER_INSTALL_APK = 11;
    /**
     * Serves as both the request code passed to ApkUpdate and the only key in apkMap_Info, so a
     * new download replaces the name of one still pending.
     */
    private static final int REQUEST_CODE_DOWNLOAD_APK_INDEX_Key = 10;

    private static final int REQUEST_CODE_NEW_GETIMAGE_BYSDCARD = 11;                 //相册选图后裁剪
    private static final int REQUEST_CODE_NEW_GETIMAGE_BYCAMERA = 12;                 //拍照后裁剪
    private WifiManager wifiManager = null;
    private static final int REQUEST_CODE_CROP_IMAGE = 13;

    /**
     * Maps the download request code to the APK name. DownLoadApkHint1 fills it and
     * onActivityResult removes the entry before reporting the name to native code.
     */
    private static HashMap<Integer, String> apkMap_Info = new HashMap<Integer, String>();
    /**
     * Raised in onActivityResult when request code 10 returns with a stored name, and lowered
     * again by DownLoadApkHint1 when a new download starts.
     */
    private static boolean isDownloadApkEnd = false;
    /**
     * Assigned in onCreate, not the constructor, so showAlertDialog, vibrate, cancelVibrate and
     * openSystemSettings need onCreate to have run.
     */
    private static AppActivity s_instance;
    public static ProgressDialog dialogTips = null;
    /**
     * Assigned in the constructor, so it is set before onCreate, and it is the instance used by
     * most static bridge methods.
     */
    public static AppActivity nAppActivity = null;
    /**
     * Opened in onCreate under the file name "path". savepath dereferences it, so it needs
     * onCreate to have run.
     */
    static SharedPreferences sharedPreferences;
    /**
     * Selectors for GetSysInfo. Values 2 and 5 both return the device model there, and any value
     * outside 0..6 gives an empty string.
     */
    private static final int SYSSTATE_MACADDRESS = 0;
    private static final int SYSSTATE_BIOSID = 1;
    private static final int SYSSTATE_CUPID = 2;
    private static final int SYSSTATE_HDID = 3;
    private static final int SYSSTATE_VERSION = 4;
    private static final int SYSSTATE_MODEL = 5;
    private static final int SYSSTATE_UUID = 6;
    /**
     * Returned by CheckNetWork as 1 or 0. Nothing in this class changes it from true.
     */
    public static boolean IsPing = true;
    public static String ServerUrl;
    public static String _channel;
    public static String XinGeToken = "";
    /**
     * Lua function handle for the photo-select result, or -1 when none is registered.
     * setSeclectPhotoCallback releases the previous handle before replacing it.
     */
    public static int nSelectCallback = -1;
    public static int ltask = 0;
    static boolean pay = false;
    /**
     * Dotted IPv4 string of the Wi-Fi connection, filled once in onCreate from getHostIpAddress.
     */
    static String hostIPAdress = "0.0.0.0";
    static int LuaFunc = -100;
    /**
     * Holds the full data URI of a launch intent that had a scheme, or "". Lua reads it through
     * getJumpParams and resets it with clearJumpParams.
     */
    static String jumpParams = "";
    private IntentFilter batteryLevelFilter;
    /**
     * Publishes the instance before onCreate, so static calls made during framework setup already
     * see nAppActivity.
     */
    public AppActivity(){
        super();
        nAppActivity = this;
    }

    public static AppActivity getInstance() {
        return nAppActivity;
    }

    static {
        // Runs when the class is first initialized, before any method here can be called. If the
        // library is missing, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("GCloudVoice");
    }
    /**
     * Only writes to logcat at debug level under the tag "saveLog". Nothing is persisted.
     */
    public static void saveLog(String str){
        Log.d("saveLog",str);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: the content view must exist before m_webLayout is added over it, and
        // sharedPreferences and mFileTemp must be set before Lua can call savepath or start a
        // picture flow.
        super.onCreate(savedInstanceState);
        // 半透明像素格式
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        saveLog("==========================GameSDK=======================");
		GameSDK.init(this);
        Log.d("GameSDK","TestinAgent.init");

        saveLog("==========================FrameLayout=======================");
        //创建全局变量webview容器
        m_webLayout = new FrameLayout(this);
        // Adds a full-screen FrameLayout over the game view. openAndroidView later puts its
        // WebView into it, so pages cover the whole game surface.
        addContentView(m_webLayout, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        saveLog("==========================PushAgent=======================");

        // 友盟
        umengEX.init(this);
        GameSDK.SDKInit();
        // From here on the static helpers that use s_instance work. Any call through them before
        // this line would dereference null.
        s_instance = this;

        sharedPreferences=getSharedPreferences("path",MODE_PRIVATE);
        PSNative.init(this);
        PSNetwork.init(this);
        Luajavabridge.init(this);
        deviceEX.init(this);
        ShareUtilExtension.init(this, R.drawable.icon);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reads the Wi-Fi address once at startup, so hostIPAdress is not refreshed if the network
        // changes later.
        hostIPAdress = getHostIpAddress();
        this.setSDKType(CompilationConfig._compilation_sdktype);

        // The temp photo location is picked here from the current storage state and permissions.
        // It is not re-evaluated if permissions are granted later in the session.
        initFileTemp();
        initJumpParams();
        saveLog("==========================onCreate end=======================");
    }

    /**
     * Called from onCreate and from onNewIntent after setIntent, so it always reads the latest
     * launch intent. Any exception falls back to "".
     */
    public void initJumpParams(){
        try{
            Intent intent = this.getIntent();
            String Scheme = intent.getScheme ();
            Uri uri = intent.getData();
            if (Scheme != null) {
                if (uri != null) {
                    jumpParams = uri.toString();
                }else{
                    jumpParams = "";
                }
            }else{
                jumpParams = "";
            }
        }catch (Exception e){
            jumpParams = "";
        }
    }
    public static String getJumpParams(){
        return jumpParams;
    }
    public static void clearJumpParams(){
        jumpParams = "";
    }
    /**
     * Counts only Wi-Fi, and Ethernet where the platform defines it, as connected. An active
     * mobile-data network therefore yields false, as does a missing ConnectivityManager or no
     * active network.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo netInfo = manager.getActiveNetworkInfo();
            List<Integer> netType = new ArrayList<>();
            netType.add(ConnectivityManager.TYPE_WIFI);
            try {
                // TYPE_ETHERNET is read by reflection so the same code works where the field does
                // not exist. NoSuchFieldException just leaves the list with Wi-Fi only.
                Field TYPE_ETHERNET = ConnectivityManager.class.getDeclaredField(("TYPE_ETHERNET"));
                netType.add(TYPE_ETHERNET.getInt(null));
            } catch (NoSuchFieldException ignore) {

            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (netInfo != null && netType.contains(netInfo.getType())) {
                return true;
            }
        }
        return false;
    }
    /**
     * @return 返回无线网络的ipv4地址
     */
    public String getHostIpAddress() {
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // The int holds the address in little-endian byte order, so the low byte prints first. For
        // example 0x0100A8C0 yields 192.168.0.1. With no Wi-Fi connection the int is 0 and the
        // result is 0.0.0.0.
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >>> 8) & 0xFF) + "." +
                ((ipAddress >>> 16) & 0xFF) + "." +
                (ipAddress >>> 24 & 0xFF);
    }

    /**
     * The dialog is built on the UI thread. Only the OK button triggers the Lua callback, and the
     * handle is released only on that path.
     */
    public static void showAlertDialog(final String title, final String message, final int luaCallbackFunctionId) {
        AppActivity.s_instance.runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog alert = new AlertDialog.Builder(AppActivity.s_instance).create();
                alert.setTitle(title);
                alert.setMessage(message);
                alert.setButton((Dialog.BUTTON1), "OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The Lua function must run on the GL thread. Release comes after the call
                        // so the handle is still valid when it is invoked.
                        AppActivity.s_instance.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunctionId, "CLICKED");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunctionId);
                            }
                        });
                    }
                });
                alert.setIcon(R.drawable.icon);
                alert.show();
            }
        });
    }

    /**
     * The argument is a duration in milliseconds for a single vibration. cancelVibrate stops it
     * early.
     */
    public static void vibrate(int v) {
        Vibrator vibrator = (Vibrator) s_instance.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(v);
    }

    public static void cancelVibrate() {
        Vibrator vibrator = (Vibrator) s_instance.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    /**
     * Writes the string under key "path" with commit, which writes synchronously on the calling
     * thread.
     */
    public static void savepath(String path) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("path", path);
        editor.commit();
        Log.i("lua传的path", path);
    }

    public static void luaprint(String s) {
        Log.i("luaprint..........", s);

    }

    public void onInitResult(int status) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        umengEX.onResume();
        // gameComesToForeground fires only while no finished APK download is pending. The resume
        // right after a completed download skips the callback once and clears the flag.
        if (!isDownloadApkEnd) {
            gameComesToForeground();
        } else {
            isDownloadApkEnd = false;
        }
        GameSDK.SDKOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        umengEX.onPause();
        GameSDK.SDKOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSDK.SDKOnStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSDK.SDKOnRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initJumpParams, because that method reads getIntent.
        // Otherwise the parameters of the first launch would be kept.
        setIntent(intent);
        GameSDK.SDKOnNewIntent(intent);
        initJumpParams();
    }

    /**
     * Declared native, so the bodies live in a loaded native library. Java calls them directly,
     * for example gameComesToForeground from onResume and IconSelectReturn after an icon is saved.
     */
    protected static native void changeDownloadState(String type);

    private static native boolean nativeIsLandScape();

    private static native boolean nativeIsDebug();

    //调用C++方法
    public static native void javaToEvent(int event_id, String message);
    public static native void gameComesToForeground();
    public static native void closeLoadLayer();
    public static native void getBattery(int level, int scale);
    public static native void WifiState(int signal,int level);
    public static native void ScanQRCodeReturn(String QRcode);
    public static native void IconSelectReturn(String path);
    public static native void ReegionalismReturn(String index, String sCity, String sCounty , String sTown );
    public static native void share2weixinBack(int result);

    //---------------------JAVA消息响应 ---------------------------------

    public static void UserLogin(String userinfo) {
        android.util.Log.d("userLogin", userinfo);
    }
    public static void SetStatistics(String what, String arg1){}
    public static void restartApp()
    {
        // Schedules the app's own launch intent 200 ms ahead with an RTC alarm, which fires only
        // once because of FLAG_ONE_SHOT. The process then finishes the activity and exits so that
        // the alarm starts a fresh process.
        Intent intent = nAppActivity.getPackageManager().getLaunchIntentForPackage(nAppActivity.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(nAppActivity, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager)nAppActivity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200,
                restartIntent); // 200ms毫秒后重启应用

        nAppActivity.finish();
        System.exit(0);
        android.os.Process.killProcess(0);
    }
    public static void OpenWeChat()
    {
        // If the client is absent, a toast is posted through the handler. Otherwise its launcher
        // activity, named by package and class, is started with a VIEW action.
        IWXAPI wxApi =  WXAPIFactory.createWXAPI(nAppActivity, null);
        if (!wxApi.isWXAppInstalled()) {
            ToShowToast("微信客户端未安装");
        } else{
            android.util.Log.d("userLogin", "OpenWeChat");
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(cmp);
            intent.setAction("android.intent.action.VIEW");
            nAppActivity.startActivity(intent);
        }
    }
    /**
     * Returns the full stack trace text framed by CRLF pairs. A failure while formatting gives the
     * fixed fallback string.
     */
    public static String getErrorInfoFromException(Exception e) {
        try {
            java.io.StringWriter sw = new java.io.StringWriter();
            java.io.PrintWriter pw = new java.io.PrintWriter(sw);
            e.printStackTrace(pw);
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return "bad getErrorInfoFromException";
        }
    }
    /**
     * Returns the strings "true" or "false" rather than a boolean, so the bridge caller receives
     * text.
     */
    public static String getIsWeChatInstall(){
        IWXAPI wxApi =  WXAPIFactory.createWXAPI(nAppActivity, null);
        if (!wxApi.isWXAppInstalled()) {
            return "false";
        }else{
            return "true";
        }
    }
    /**
     * Chooses the larger of the rounded height and width ratios so both sides fit the target. For
     * example a 4000x3000 image with reqWidth 800 and reqHeight 480 gives round(6.25)=6 and
     * round(5.0)=5, so the result is 6. An image already within both limits keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // 计算图片的原始高度宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // 如果原始高度宽度任何一项大于需要压缩的目标
        if (height > reqHeight || width > reqWidth)
        {
            // 计算原始高度宽度和目标压缩高度宽度比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // 取比率中较大的作为inSampleSize值
            inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult  ", "requestCode =" + requestCode +"resultCode==" + resultCode);
        // While GameSDK reports a payment in progress, every result goes straight to the SDK and
        // the picture and download branches below are skipped.
        if( GameSDK.isHfbPaying()){
            GameSDK.SDKOnActivityResult(requestCode,resultCode,data);
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GETIMAGE_BYSDCARD:        //相册
                Log.e("xiangce","选取图片返回");
                if (data != null) {
                    Uri uri = data.getData();
                    Log.e("xiangce",uri.toString());
                    if (uri != null) {
                        // Resolves the content URI to a file path so it can be re-wrapped below.
                        // On Android N and later the file is exposed through the app's
                        // FileProvider, and earlier versions use a file URI.
                        String path = MyUtil.getPath(nAppActivity, uri);
                        File file = new File(path);
                        Log.e("xiangce","path="+path);
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(getContext(),getContext().getApplicationContext().getPackageName()+".provider",file);
                        } else {
                            uri= Uri.fromFile(file);
                        }
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);// 裁剪框比例
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", CLIP_ASPECT_X);// 输出图片大小
                        intent.putExtra("outputY", CLIP_ASPECT_Y);
                        intent.putExtra("return-data", true);
                        // The cropped bitmap returned as "data" comes back through the
                        // REQUEST_CODE_CLIPIMAGE_BYSDCARD branch and is saved as the icon.
                        startActivityForResult(intent, REQUEST_CODE_CLIPIMAGE_BYSDCARD);
                    }
                }
                break;
            //照相
            case REQUEST_CODE_GETIMAGE_BYCAMERA:
                // Reads temp.jpg at the external storage root, which is the same file as mFileTemp
                // when initFileTemp chose external storage. The system crop then returns through
                // REQUEST_CODE_CLIPIMAGE_BYCAMERA.
                File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                Log.i("NekoTest", "startPhotoZoom");
                startPhotoZoom(Uri.fromFile(picture));
                break;
            case REQUEST_CODE_NEW_GETIMAGE_BYSDCARD:
                if (data == null){
                }else{
                    if (data != null) {
                        // The chosen image is copied into mFileTemp first, because CropImage is
                        // given that file path rather than the content URI.
                        try (InputStream inStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                            copyStream(inStream, fileOutputStream);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // No crop starts on what the temp file held before.
                            break;
                        }
                        // Starts the in-app cropper on the copied file. Its result comes back as
                        // REQUEST_CODE_CROP_IMAGE.
                        startCropImage();}
                    }
                break;
            case REQUEST_CODE_NEW_GETIMAGE_BYCAMERA:
                if (resultCode == RESULT_OK) {
                    startCropImage();}
                else{
                    // A cancelled camera capture returns here and skips the SDK forwarding at the
                    // end of the method.
                    return;
                }
                break;
            case REQUEST_CODE_CROP_IMAGE:
                if (data == null){
                    break;
                }else{
                    // Only the presence of the image-path extra is checked. The bitmap is always
                    // decoded from mFileTemp, and a missing extra returns before the SDK
                    // forwarding.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {
                        return;
                    }else {
                        Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                        SaveBmpAndReturn(bitmap);
                    }
                }
                break;
            case REQUEST_CODE_SELECT_PHOTO:
                if(data == null){;}
                else{
                    if (data != null) {
                        try (InputStream inStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                            copyStream(inStream, fileOutputStream);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Lua then gets "" rather than the picture chosen before.
                            mFileTemp.delete();
                        }
                    }
                    // Decodes in two passes: the first reads only the dimensions into options, and
                    // the second decodes with a sample size computed for an 800 by 480 target so
                    // large photos are loaded smaller.
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // 第一次解析将inJustDecodeBounds设置为true，获取图片大小
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mFileTemp.getPath(), options);
                    options.inSampleSize = calculateInSampleSize(options, 800, 480);
                    options.inJustDecodeBounds = false;
                    Bitmap b = BitmapFactory.decodeFile(mFileTemp.getPath(), options);
                    Log.i("YZH", " =========== path: " + mFileTemp.getPath());
                    if(b != null){
                        SaveAndReturn(b);
                    }else{
                        // A copy or decode failure still answers Lua, with an empty string queued
                        // on the GL thread, so the script is not left waiting.
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nSelectCallback, "");
                            }
                        });
                    }
                }
                break;
            // Reads the scan text from the "result" extra and passes it to native code. Only
            // RESULT_OK is handled, and other results just fall through to the SDK forwarding.
            case REQUEST_CODE_SCANNIN_GREQUEST:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String code = bundle.getString("result");
                    Log.i("NekoTest", "The QR Code is " + code);
                    ScanQRCodeReturn(code);
                }
                break;
            // The four extras are passed in order as code, province, city and district to the
            // native ReegionalismReturn.
            case REQUEST_CODE_RIGIONALISM:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String sIndex = bundle.getString("ZipCode");
                    String sCity = bundle.getString("Provice");
                    String sCounty = bundle.getString("City");
                    String sTown = bundle.getString("District");
                    Log.i("NekoTest", "The Index is " + sIndex + ","+ "The City is " + sCity + sCounty + sTown);
                    ReegionalismReturn(sIndex,sCity,sCounty,sTown);
                }
                break;
            case REQUEST_CODE_DOWNLOAD_APK_INDEX_Key:
                // Reports the stored APK name to native code only once, because the entry is
                // removed before changeDownloadState is called. The raised flag makes the next
                // onResume skip gameComesToForeground.
                if (apkMap_Info != null) {
                    String name = apkMap_Info.get(requestCode);
                    if (name != null) {
                        apkMap_Info.remove(requestCode);
                        changeDownloadState(name);
                        //在onResume中使用
                        isDownloadApkEnd = true;
                    }
                }
                break;
            case REQUEST_CODE_CLIPIMAGE_BYSDCARD:
                Log.e("SaveBmpAndReturn  ", "data =" + data);

                if (data != null) {
                    Log.e("SaveBmpAndReturn  ", "data is data");

                    // The system crop was asked for return-data, so the cropped bitmap comes back
                    // in the "data" extra, not as a file.
                    Bitmap photo = data.getParcelableExtra("data");
                    SaveBmpAndReturn(photo);
                }
                break;
            case REQUEST_CODE_CLIPIMAGE_BYCAMERA:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = data.getParcelableExtra("data");
                        SaveBmpAndReturn(photo);
                    }
                }
                break;



        }
        // Every result not returned early above is also handed to GameSDK, including results the
        // switch already handled.
        GameSDK.SDKOnActivityResult(requestCode,resultCode,data);
    }
    /**
     * Copies in 1 KB chunks until read returns -1. It closes neither stream, so callers own them,
     * as the try-with-resources blocks above do.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    /**
     * The 3:3 aspect gives a square box and the output is 300 by 300 pixels. The crop activity is
     * told to work on mFileTemp's path.
     */
    private void startCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }
    /**
     * Returns "" for any unknown selector. Each getter may itself return null, and that null is
     * passed through as the value.
     */
    public static String GetSysInfo(int what)
    {
        String value = "";
        switch (what) {
            case SYSSTATE_MACADDRESS:
                value = nAppActivity.getLocalMacAddress();
                break;
            case SYSSTATE_BIOSID:
                value = nAppActivity.getAndroidId();
                break;
            case SYSSTATE_CUPID:
                value = nAppActivity.getMobileModel();
                break;
            case SYSSTATE_HDID:
                value = nAppActivity.getDeviceId_2();
                break;
            case SYSSTATE_VERSION:
                value = nAppActivity.getSysVersion();
                break;
            case SYSSTATE_MODEL:
                value = nAppActivity.getMobileModel();
                break;
            case SYSSTATE_UUID:
                    value = nAppActivity.getUUID();
                break;
        }
        return value;
    }
    /**
     * Reads the OPERATORSID application meta-data as an Integer. A missing bundle or key, or a
     * non-integer value, throws inside the try and gives 0.
     */
    public static long GetOperatorsID()
    {
        try {
            ApplicationInfo appInfo = nAppActivity.getPackageManager().getApplicationInfo(nAppActivity.getPackageName(), PackageManager.GET_META_DATA);
            return ((Integer) appInfo.metaData.get("OPERATORSID")).longValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * Returns the UMENG_CHANNEL meta-data as text, or an empty string if the key or meta-data
     * bundle is absent.
     */
    public static String GetChannel()
    {
        String channel = new String();
        try {
            ApplicationInfo appInfo = nAppActivity.getPackageManager().getApplicationInfo(nAppActivity.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }
    /**
     * Stores the URL in ServerUrl and returns IsPing as 1 or 0. No network request is made here.
     */
    public static long CheckNetWork(String urlStr)
    {
        ServerUrl = urlStr;
        return IsPing ? 1 : 0;
    }
    /**
     * Queries TelephonyManager only when PSNative.checkSelfPermission reports true. Denied
     * permission or any exception yields an empty string.
     */
    public String getDeviceId_2() {
        try {
            if (PSNative.checkSelfPermission()) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String deviceID = telephonyManager.getDeviceId();
                Log.i("getDeviceId", deviceID);
                return deviceID;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string. GetSysInfo maps selector 1 to it.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSerialNumber() {
        String serial = Build.SERIAL;
        Log.i("NekoTest", "SerialNumber is " + serial);
        return serial;
    }

    /**
     * Runs cat on /proc/cpuinfo and returns the first line, trimmed. It returns null on empty
     * output or an IOException, and the child process is destroyed in every case.
     */
    public String getCupId() {
        Process process = null;
        String cupId = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader inputstreamreader = new InputStreamReader(process.getInputStream());
            LineNumberReader lineNumberReader = new LineNumberReader(inputstreamreader);
            String line = "";
            while (line != null) {
                line = lineNumberReader.readLine();
                if (line != null) {
                    cupId = line.trim();
                    return cupId;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) process.destroy();
        }
        return cupId;
    }

    /**
     * Reads the wlan0 address file through a cat process and returns its first line, trimmed, or
     * null when there is no output or an IOException occurs.
     */
    public String getMac() {
        Process process = null;
        String mac = null;
        try {
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader inputstreamreader = new InputStreamReader(process.getInputStream());
            LineNumberReader lineNumberReader = new LineNumberReader(inputstreamreader);
            String line = "";
            while (line != null) {
                line = lineNumberReader.readLine();
                if (line != null) {
                    mac = line.trim();
                    return mac;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) process.destroy();
        }
        return mac;
    }

    /**
     * Uses WifiManager's connection info. GetSysInfo maps selector 0 to this method.
     */
    public String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Walks all interfaces and returns the first non-loopback address found, which may be IPv6. It
     * returns null if none exist or a SocketException occurs.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("IpAddress", ex.toString());
        }
        return null;
    }

    /**
     * Joins the release string and the ro.build.display.id property with a space. When the
     * property lookup fails, the result ends in a trailing space.
     */
    public String getSysVersion() {
        String displayId = getSysProperty("ro.build.display.id");
        return Build.VERSION.RELEASE + " " + displayId;
    }

    public String getMobileModel() {
        return Build.MODEL;
    }

    public String getUUID() {
        Log.d("NekoTest ", "Installation.id(this) is " + Installation.id(this) + " ");
        return Installation.id(this);
    }

    /**
     * Splits the first cpuinfo line at the first colon plus whitespace and returns the text after
     * it. A line "Processor : X" gives "X".
     */
    public static String getCpuName() {
        String line = "";
        String[] fields;
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader reader = new BufferedReader(fr)) {
            line = reader.readLine();
            fields = line.split(":\\s+", 2);
            return fields[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans cpuinfo for the first line whose key contains "Hardware" and returns its value. If no
     * such line exists, or the file cannot be read, it returns null.
     */
    public static String getCpuModel() {
        String line = "";
        String cpuInfo = null;
        String[] fields;
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader reader = new BufferedReader(fr)) {
            while ((line = reader.readLine()) != null) {
                fields = line.split(":\\s+", 2);
                if (fields[0].contains("Hardware")) {
                    cpuInfo = fields[1];
                    Log.i("NekoTest", "The Cup is " + cpuInfo);
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpuInfo;

    }

    /**
     * Reads at most 99 lines of cpuinfo. The first line containing "Serial" gives the text after
     * its first colon, trimmed, so "Serial\t: abc123" yields "abc123". Otherwise the preset
     * default is returned.
     */
    public static String getCPUSerial() {
        String str = "", strCPU = "", cpuAddress = "0000000000000000";
        Process pp = null;
        try {
            //获取CPU序列号
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            //查找CPU序列号
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {
                    //查找到序列号所在行
                    if (str.indexOf("Serial") > -1) {
                        //提取序列号
                        strCPU = str.substring(str.indexOf(":") + 1, str.length());
                        //去空格
                        cpuAddress = strCPU.trim();
                        break;
                    }
                } else {
                    //文件结尾
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (pp != null) pp.destroy();
        }
        return cpuAddress;
    }


    /**
     * Calls the static get(String) of android.os.SystemProperties by reflection. Any of the listed
     * reflection failures logs the stack trace and returns "".
     */
    public String getSysProperty(String str) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");

            Method getMethod = cls.getDeclaredMethod("get", String.class);

            return (String) getMethod.invoke(null, str);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "";
    }

    //-----------------------------扫描二维码-----------------------//
    public static void StartScanQRCode()
    {
        // Delegates to the instance method, which only posts a toast. No scan activity is started
        // here.
        nAppActivity.scanQRCode();
    }

    /**
     * ToShowToast posts to the handler, so the toast appears on the handler's looper even when
     * this is called from the GL thread.
     */
    public void scanQRCode() {
       ToShowToast("二维码扫描功能暂不支持");
    }

    //---------------------------国家行政区划码------------------------//
    static public void ToSelectReegionalism()
    {
        ToShowToast("不支持原生层选择");
    }

    /**
     * Posted through the handler so that ChooseImageDialog builds its dialog on the handler's
     * looper instead of the calling bridge thread.
     */
    static public void ToSelectIcon()
    {
        Message message = new Message();
        message.what = HANDLER_IMAGE_CHOOSE;
        message.obj ="";
        handler.sendMessage(message);
    }
    /**
     * Like ToSelectIcon, but the handler calls openPhoto, whose result goes to the Lua callback
     * set by setSeclectPhotoCallback.
     */
    static public void ToSelectPhoto()
    {
        Message message = new Message();
        message.what = HANDLER_PHOTO_CHOOSE;
        message.obj ="";
        handler.sendMessage(message);
    }
    /**
     * Item 0 picks from the gallery (result 11) and item 1 captures into mFileTemp (result 12).
     * Both paths then crop through startCropImage and end in SaveBmpAndReturn. Item 2 only closes
     * the dialog.
     */
    public static void ChooseImageDialog()
    {
        final CharSequence[] items ={"手机相册", "手机拍照","取消"};
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Log.d("xiangce","手机选图");
                    // ACTION_GET_CONTENT with an image type lets any picker supply the image. The
                    // result arrives as a content URI that onActivityResult copies into mFileTemp.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    nAppActivity.startActivityForResult(intent, REQUEST_CODE_NEW_GETIMAGE_BYSDCARD);

                } else if (which == 1) {
                    if (nAppActivity.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_CAMERA)) {
                        // If the camera permission check fails, nothing is started and no toast
                        // appears. The feature check only covers devices without a camera.
                        if (PSNative.checkCameraPermission()) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Log.i("camera",mFileTemp.getPath());
                            // The capture target is a FileProvider URI with authority package name
                            // plus ".provider", so the camera app writes the photo directly into
                            // mFileTemp.
                            Uri path = FileProvider.getUriForFile(nAppActivity,nAppActivity.getApplicationContext().getPackageName()+".provider",mFileTemp);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
                              nAppActivity.startActivityForResult(intent,REQUEST_CODE_NEW_GETIMAGE_BYCAMERA);
                       }
                    } else {
                        ToShowToast("当前手机不支持相机功能");
                    }
                }
            }
        }).create();
        dialog.show();
    }

    /**
     * Called directly from the handler. The result returns as REQUEST_CODE_SELECT_PHOTO, which
     * downsamples the image and saves it under a random name.
     */
    public static void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        nAppActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
    }


    //剪切图片
    public void startPhotoZoom(Uri uri) {
        System.out.println(uri);
        Log.i("NekoTest", "uri:" + uri);
        // Uses the system crop action at 1:1 and 240 by 240 pixels, with return-data set so that
        // REQUEST_CODE_CLIPIMAGE_BYCAMERA receives the bitmap in the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", CLIP_ASPECT_X);
        intent.putExtra("outputY", CLIP_ASPECT_Y);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, REQUEST_CODE_CLIPIMAGE_BYCAMERA);
    }

    /**
     * PNG is lossless, so the quality argument 50 does not change the output. The file goes to the
     * app's private files directory, and native code gets only the name.
     */
    public void SaveBmpAndReturn(Bitmap bitmap){
        Log.e("xiangce","保存图片");
        String picName = "MyIcon.png";
        try{
            // The fixed name MyIcon.png is overwritten on every icon pick, and only the bare name is
            // passed to native code.
            FileOutputStream out = openFileOutput(picName,MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG,50,out);
            out.flush();
            out.close();
            Log.i("xiangce","已经保存");
            IconSelectReturn(picName);
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public void SaveAndReturn(Bitmap bitmap){
        Log.e("xiangce","保存图片");
        // A random UUID name gives each selected photo its own file. The name is handed to
        // nSelectCallback on the GL thread only after the stream is flushed and closed.
        String picName = UUID.randomUUID() + ".png";
        try{
            FileOutputStream out = openFileOutput(picName,MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG,20,out);
            out.flush();
            out.close();
            Log.i("xiangce","已经保存");
            // 把保存的文件名回传给Lua
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nSelectCallback, picName );
                    }
            });
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }
    /**
     * The bShake flag makes repeated "1" calls start vibration only once and other calls cancel
     * only a running one. A null status throws inside the try and is only logged.
     */
    public static void StartShake(String status)
    {
        try {
            if (status.equals("1")) {
                if(!bShake){
                    bShake = true;
                    Vibrator vibrator = (Vibrator) nAppActivity.getSystemService(Service.VIBRATOR_SERVICE);
                    // Repeat index 0 loops the whole pattern: off for 300 ms, then on for 500 ms,
                    // until cancel is called.
                    vibrator.vibrate(new long[]{300, 500}, 0);
                }
            } else {
                if(bShake){
                    bShake = false;
                    Vibrator vibrator = (Vibrator) nAppActivity.getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String GetAppVersion()
    {
        return getVersionName(nAppActivity);
    }
    /**
     * 获取版本名称
     *
     * @param context
     * @return 返回版本名称
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取版本号
     *
     * @param context
     * @return 返回版本号
     */
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * 获取包对象
     *
     * @param context
     * @return 返回 PackageInfo 对象
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Returns null when the package lookup throws, so callers that dereference the result rely
        // on the app's own package always resolving.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
    public static String getPakName(){
        return getAppPkgName(nAppActivity);
    }
    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }
    /**
     * Returns 1 when the package is installed and 0 otherwise. When it is installed and has a
     * launch intent, the call also starts that app.
     */
    public static int GetAppInstalled(String packageName)
    {
        return  getIsPackageInstall(nAppActivity, packageName);
    }
    /**
     * The not-installed case surfaces as an exception from getPackageInfo and is caught, leaving
     * value at 0.
     */
    private static int getIsPackageInstall(Context context, String packageName)
    { //判断指定包名的应用是否在应用程序中
        //context上下文 ，packName包名
        int value = 0;
        PackageInfo packageInfo = null;
        try {
            //通过packageManager 获得应用程序的packageInfo
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                //通过packageManager 获得一个应用程序的启动意图
                Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (resolveIntent != null) {
                    //启动该应用程序
                    context.startActivity(resolveIntent);
                }
                value = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The handler passes the URL to DownLoadApkHint, which hands it to a new ApkUpdate.
     */
    public static void ToDownLoadApk(String url)
    {
        Message message = new Message();
        message.what = HANDLER_DOWNLOAD_APK;
        message.obj =url;
        handler.sendMessage(message);
    }

    public static void InstallUpdateFile(String file)
    {
        Message message = new Message();
        message.what = HANDLER_INSTALL_APK;
        message.obj =file;
        handler.sendMessage(message);
    }

    /**
     * The two strings travel in the message's data Bundle, not in obj, so the handler reads them
     * with getData.
     */
    public static void DownloadApkWithName(String apkname, String apkurl)
    {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putString("apkname", apkname);
        data.putString("apkurl",apkurl);
        message.what = HANDLER_DOWNLOAD_APK_WITH_NAME;
        message.setData(data);
        handler.sendMessage(message);
    }

    public static void ToShowVersion(String obj)
    {
        Message message = new Message();
        message.what = HANDLER_SHOWVERSION;
        message.obj =obj;
        handler.sendMessage(message);
    }

    public static void DownLoadApkHint(String obj)
    {
        new ApkUpdate().ToDownLoadApk(nAppActivity, obj);
    }

    public static void InstallApk(String obj)
    {
        new ApkUpdate().InstallApk(nAppActivity, obj);
    }

    public static void DownLoadApkHint1(String apkname,String apkurl)
    {
        ApkUpdate loader = new ApkUpdate();
        // Every download uses request code 10, the one that onActivityResult handles.
        int index = REQUEST_CODE_DOWNLOAD_APK_INDEX_Key;
        // The name is stored before the download starts so that onActivityResult can find it under
        // the same code when the download activity returns.
        apkMap_Info.put(index,apkname);
        isDownloadApkEnd =false;
        loader.DownLoadApkWithName(nAppActivity,apkname, index, apkurl);
    }

    /**
     * Shows the given text after a fixed prefix, with a single cancel button.
     */
    public static void showversion(String obj)
    {
        Context context = AppActivity.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("当前版本号" + obj);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    static public void onRecvGeTuiInfo(String info){
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        deviceEX.closeGetBattery();
        if (batteryLevelRcvr != null) {
            unregisterReceiver(batteryLevelRcvr);
            // The static flag is reset so that a later ToMonitorBattery call can register a new
            // receiver. The same is done below for the Wi-Fi timer.
            bHaveMonitorBattery = false;
        }
        if (wifiTimer != null) {
            wifiTimer.cancel();
            bHaveMonitorWifi = false;
        }
        GameSDK.SDKOnDestroy();
    }

    /**
     * The static flag makes only the first call register, until onDestroy resets it.
     */
    public static void ToMonitorBattery() {
        if( bHaveMonitorBattery)
            return;
        bHaveMonitorBattery = true;
        nAppActivity.monitorBatteryState();
    }
    private void monitorBatteryState() {

        // The receiver is registered at most once per activity. ToMonitorBattery's static flag
        // also blocks a repeat call until onDestroy unregisters it.
        if (batteryLevelRcvr != null) {
            return;
        }

        // The receiver only logs the level. For example level 45 and scale 50 give 90. Missing
        // extras give -1, and any negative result is logged as 100.
        batteryLevelRcvr = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int status = intent.getIntExtra("status", -1);
                int health = intent.getIntExtra("health", -1);
                int level = -1;
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;
                }
                int nLevel = level;
                if(level  < 0){
                    nLevel = 100;
                }
                Log.e("SDK","batteryLevel" + nLevel);
            }
        };
        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelRcvr, batteryLevelFilter);
    }
    /**
     * Like ToMonitorBattery, the first call starts monitoring and later calls return until
     * onDestroy clears the flag.
     */
    public static void ToMonitorWifi() {
        if( bHaveMonitorWifi)
            return;
        bHaveMonitorWifi = true;
        nAppActivity.monitorWifiState();
    }
    private void monitorWifiState() {
        // If WifiManager is unavailable, no timer is created, but bHaveMonitorWifi stays set, so
        // later calls also return early.
        wifiManager= (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // check the wifiManager state
        if (wifiManager == null) {
            return;
        }
        {
            // 定时器
            wifiTimer = new Timer();
            wifiTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    WifiInfo  wifiInfo = wifiManager.getConnectionInfo();
                    int   rssi  = wifiInfo.getRssi();
                    // RSSI is mapped to 0..99 with 100 levels. The timer first fires after 1 s and
                    // then every 5 s on a timer thread until onDestroy cancels it.
                    int   nLevel  = WifiManager.calculateSignalLevel(rssi, 100);
                    Log.e("SDK","nWSig" + nLevel);
                }
            }, 1000, 5 * 1000); // 延时1000ms后执行，5000ms执行一次
        }
    }

    /**
     * Null whenever no page is open. onKeyDown and openAndroidView test it before touching the
     * view.
     */
    WebView m_webView = null;

    // 前往Android内置的切换Wi-Fi的界面
    public static void openSystemSettings() {
        // Opens the system Wi-Fi settings screen through s_instance, so it needs onCreate to have
        // run.
        Intent controlWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
        s_instance.startActivity(controlWifi);
    }

    // 打开内置的WebView
    public void openAndroidView(final String url) {
        // Built on the UI thread because views may only be created there. Any existing page is
        // removed first, so at most one WebView is shown.
        runOnUiThread(new Runnable() {
            public void run() {
                if (m_webView != null) removeWebView();
                m_webView = new WebView(nAppActivity);
                m_webView.getSettings().setJavaScriptEnabled(true);//设置web页面支持Java script
                m_webView.getSettings().setSupportZoom(true);//设置支持缩放
                m_webView.getSettings().setBuiltInZoomControls(true);//设置支持缩放
                m_webView.loadUrl(url);
                m_webView.requestFocus();
                m_webView.setWebViewClient(new WebViewClient() {
                    // Any URL with scheme "close" removes the WebView. Other links load inside the
                    // same view unless they contain "tel:", and returning true keeps navigation
                    // out of the system browser. Uri.parse takes any string, and a URL without a
                    // scheme has a null getScheme(), which is not "close".
                    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                        Uri uri = Uri.parse(urlString);
                        Log.d("weburl", "uri.getScheme()=" + uri.getScheme());
                        Log.d("weburl", "urlString=" + urlString);
                        if (uri != null && "close".equals(uri.getScheme())) {
                            removeWebView();
                            return true;
                        } else if (urlString.indexOf("tel:") < 0) {
                            view.loadUrl(urlString);
                        }
                        return true;
                    }

                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url); // 页面内容加载完
                        Log.d("weburl", "onPageFinished");
                    }
                });
                // An empty vertical layout is stacked on top of the WebView inside m_webLayout.
                // removeWebView does not remove it.
                topLayout = new LinearLayout(nAppActivity);
                topLayout.setOrientation(LinearLayout.VERTICAL);
                m_webLayout.addView(m_webView);
                m_webLayout.addView(topLayout);
            }
        });
    }

    // 移除当前的WebView
    public void removeWebView() {
        // Requires m_webView to be non-null. Callers check this first.
        m_webLayout.removeView(m_webView);
        m_webView.destroy();
        m_webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a page is open, Back goes back in history when possible. Any other key, or Back
        // with no history, closes the page.
        if (m_webView != null) {
            if (m_webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                m_webView.goBack();
            } else {
                removeWebView();
            }
        }
        // Returns false without calling super, so this method never reports a key as consumed.
        return false;
    }

    Button backButton;
    /**
     * The full-screen container added in onCreate that holds the WebView and topLayout.
     */
    FrameLayout m_webLayout;
    LinearLayout topLayout;
    ImageView m_imageView;

    public static String getChannel(Context context) {
        // Caches a non-empty result in _channel, so the APK is scanned only until a channel is
        // found.
        if(!TextUtils.isEmpty(_channel)){
            return _channel;
        }
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Looks for the first APK entry whose name contains "META-INF/channel_". The text
                // after that prefix becomes the channel.
                if (entryName.contains("META-INF/channel_")) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // For "META-INF/channel_abc" the split gives two parts and the result is "abc". A bare
        // "META-INF/channel_" or no match gives fewer than two parts, so "" is returned and
        // nothing is cached.
        String[] split = ret.split("_");
        if (split != null && split.length >= 2) {
            _channel = ret.replaceAll("META-INF/channel_","");
            return _channel;
        }
        return "";
    }
    /**
     * Logs and passes the event name and label to umengEX. The three methods that follow do the
     * same for payment, login and sign-out.
     */
    public static void eventStatistics(String eventname, String label)
    {
        Log.i("sdk SetStatistics", "eventname" +"=" + eventname);
        umengEX.onEvent(eventname,label);
    }
    public static void payStatistics(int price, String goodname, int quantity,int presenter){
        Log.i("sdk PayStatistics", "goodname" +"=" + goodname + "price" +"=" + price);
        umengEX.pay(price,goodname,quantity,presenter);
    }
    public static void loginStatistics(String username){
        Log.i("sdk LoginStatistics", "username" +"=" + username);
        umengEX.login( username);
    }
    public static void signoutStatistics(){
        Log.i("sdk SignoutStatistics", "signout");
        umengEX.signout();
    }
    //----------------------------------------------------------------------------------//
    //------------------------------  调用游戏SDK   ---------------------------------//

    /**
     * 获取渠道
     */
    public static String GetSDKChannel() {
        // Always returns an empty string.
        return "";
    }

    /**
     * Logs and queues an empty Runnable on the GL thread, so the call has no further effect.
     */
    public static void SDKLoginWX(String param) {
        Log.e("sdk","微信开始登陆");
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {

            }
        });
    }

    public static void SDKLogin(String param)
    {
        Message message = new Message();
        message.what = SDKLOGIN;
        // A null or empty parameter is replaced by "1" before the handler passes it to
        // GameSDK.SDKLogin.
        if(param == null || param.equals("")){
            message.obj ="1";
        }else{
            message.obj =param;
        }
        handler.sendMessage(message);
    }
    public static void SDKLogout() {
        Message message = new Message();
        message.what = SDKLOGOUT;
        handler.sendMessage(message);
    }
    public static void SDKPay( ) {
        Message message = new Message();
        message.what = SDKPAY;
        handler.sendMessage(message);
    }
    public static void SDKExit( ) {
        Message message = new Message();
        message.what = SDKEXIT;
        handler.sendMessage(message);
    }
    public static void SDKSwitchAccount()
    {
        Message message = new Message();
        message.what = SDKSWITCH;
        handler.sendMessage(message);
    }
    /**
     * Posting through the handler lets Lua or GL-thread callers show a toast on the handler's
     * looper.
     */
    public static void ToShowToast(String value)
    {
        Message message = new Message();
        message.what = HANDLER_HINT_MSG;
        message.obj = value;
        handler.sendMessage(message);
    }
    public static void openWebView(String url)
    {
        Message message = new Message();
        message.what = HANDLER_OPENWEBVIEW;
        message.obj =url;
        handler.sendMessage(message);
    }

    /**
     * Returns the build-time SDK type constant. onCreate passes the same value to native code
     * through setSDKType.
     */
    public static int getSDKType() {
        return CompilationConfig._compilation_sdktype;
    }
    static public native void setSDKType(int type);
    /**
     * Message codes for the SDK calls. They share the handler switch with the HANDLER_* codes, so
     * their values must not collide.
     */
    public static final int SDKEXIT = 18;	//退出
    public static final int SDKRETURN = 19;
    public static final int SDKSWITCH = 20;	//切换账号
    public static final int SDKLOGIN = 14;		//登陆
    public static final int SDKLOGOUT = 15;		//注销登陆
    public static final int SDKPAY = 16;			//充值
    public static final int REQUEST_PERMISSIONS_LUA = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class. Every
     * message posted by the static entry points runs there in posting order.
     */
    public static Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case HANDLER_DOWNLOAD_APK:
                    DownLoadApkHint((String)msg.obj);
                    break;
                case HANDLER_HINT_MSG:
                    String strHint = (String)msg.obj;
                    // Uses nAppActivity, so toasts need the activity to have been constructed.
                    nAppActivity.HintMsg(strHint);
                    break;
                case HANDLER_SHOWVERSION:
                    showversion((String)msg.obj);
                    break;
                case HANDLER_OPENWEBVIEW: {
                    String url = (String) msg.obj;
                    nAppActivity.openAndroidView(url);
                    break;
                }
                case HANDLER_DOWNLOAD_APK_WITH_NAME:{
                    String apkname = msg.getData().getString("apkname");
                    String apkurl = msg.getData().getString("apkurl");
                    // The APK name and URL come from the message Bundle filled by
                    // DownloadApkWithName.
                    DownLoadApkHint1(apkname, apkurl);
                    break;
                }
                case HANDLER_INSTALL_APK:{
                    InstallApk((String)msg.obj);
                    break;
                }
                case HANDLER_IMAGE_CHOOSE:{
                    ChooseImageDialog();
                    break;
                }
                case HANDLER_PHOTO_CHOOSE:{
                    openPhoto();
                    break;
                }
                //-------------------------------  调用游戏SDK   ---------------------------------//
                case SDKLOGIN:{
                    GameSDK.SDKLogin((String)msg.obj);
                    break;
                }
                case SDKLOGOUT:{
                    GameSDK.SDKLogout();
                    break;
                }
                case SDKPAY:{
                    GameSDK.SDKPay();
                    break;
                }
                case SDKEXIT:{
                    GameSDK.SDKExit();
                    break;
                }
            }
        }
    };
    /**
     * Shows a short toast on whatever thread the handler runs on.
     */
    private void HintMsg(String strHint) {
        Toast.makeText( getContext(), strHint, Toast.LENGTH_SHORT).show();
    }
    /**
     * True while the looping vibration from StartShake runs.
     */
    public static boolean bShake = false;
    /**
     * Static, so they outlive a single activity instance. onDestroy clears them together with its
     * receiver and timer.
     */
    private static boolean bHaveMonitorBattery = false;
    private static boolean bHaveMonitorWifi = false;
    /**
     * Set by monitorBatteryState and checked there so the receiver is registered only once per
     * instance. onDestroy unregisters it.
     */
    private BroadcastReceiver batteryLevelRcvr = null;
    /**
     * Created by monitorWifiState. onDestroy cancels it, which stops the repeating task.
     */
    private Timer wifiTimer = null;

    public static String getOsVer() {
        return android.os.Build.VERSION.RELEASE;
    }
    public static String getMoBlieModel() {
        return android.os.Build.MODEL;
    }
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static final int CAMERA_REQUEST_CODE = 2;


    public enum PayResult {success, fail, cancle, error};

    public static String getXinGeToken() {
        return XinGeToken;
    }

    /**
     * Releasing the old Lua handle before storing the new one keeps at most one registered photo
     * callback.
     */
    public static void setSeclectPhotoCallback(int callback){
        if(nSelectCallback != -1){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(nSelectCallback);
            nSelectCallback = -1;
        }
        nSelectCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                // A grant for REQUEST_READ_PHONE_STATE changes nothing here. getDeviceId_2 checks
                // permission again on each call.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks where the shared temp photo lives. It goes to external storage only when storage is
     * mounted and both read and write permissions are granted. Otherwise it goes to the app's
     * private files directory. The camera, gallery copy and crop flows all
     * read and write this one file.
     */
    public void initFileTemp(){
        String status = Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED)) {
            int readPermission = ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
            int writePermission = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                // When this branch runs, mFileTemp is the same external temp.jpg that the
                // REQUEST_CODE_GETIMAGE_BYCAMERA branch reads.
                mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
            } else {
                mFileTemp = new File(this.getFilesDir(), TEMP_PHOTO_FILE_NAME);
                return;
            }
        } else {
            mFileTemp = new File(this.getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }
}
