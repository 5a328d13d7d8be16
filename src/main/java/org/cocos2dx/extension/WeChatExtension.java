/*
 * Connects Lua game code to the WeChat open SDK for login authorization and for sharing text,
 * images, music, video and web pages. register reads app credentials from a JSON config file and
 * builds the shared IWXAPI, so initAndSetShareID has to run before any other call that uses
 * instance or api. Each Lua entry point stores its arguments and callback handle in static fields,
 * then sends a login or share message through shareHandler. The handler checks that WeChat is
 * installed and dispatches to Login or a share method; the share methods other than text load a
 * picture, turn it into a thumbnail, pick a scene and send the request. WeChat's reply arrives in
 * onResp, which uses the isAuthorize and isShare flags to report a "code#title#detail" string to
 * the stored Lua callback on the GL thread and then releases that callback.
 */
package org.cocos2dx.extension;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.pay.wechat.Constants;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatExtension {
  /**
   * Leading number of the string sent to Lua when WeChat reports that a request was denied, for
   * example 2#授权被拒绝#授权被拒绝.
   */
  private static final int REFUSE = 2;

  /**
   * Message.what value that makes shareHandler run the share dispatch.
   */
  private static final int SDK_SHARE = 102;

  /**
   * Result code for failures: WeChat not installed, a WeChat version too old for Timeline, or any
   * errCode in onResp that has no case of its own.
   */
  private static final int SYSTEMERROR = 4;

  /**
   * Edge length in pixels of the square thumbnail; every picture is scaled to exactly 120 by 120,
   * so a non-square picture is stretched.
   */
  private static final int THUMB_SIZE = 120;

  /** 获取应用图标时使用的上下文 */
  static Context context;

  /** 应用程序Activity */
  private static Cocos2dxActivity instance;

  /** 包管理器 */
  static PackageManager pm;

  /** 应用包名 */
  public static String packageName;

  /** 微信ＩＤ */
  public static String app_id = "";

  /** 保存后台分配的密钥 */
  public static String app_secret = "";

  /**
   * Handle of the Lua callback for the current request, starting at -100 until a call stores one.
   * Each new authorize or share call overwrites it. Every final result releases it, while the 0
   * "in progress" report leaves it held.
   */
  public static int LuaFunc = -100;

  /** 判断是否正在调用授权操作 */
  public static boolean isAuthorize = false;

  /** 判断是否正在调用分享操作 */
  public static boolean isShare = false;

  /** 分享场景：会话 */
  public static final int SESSION = 1;

  /** 分享场景：朋友圈 */

  public static final int TIMELINE = 2;

  /** 分享场景：收藏 */

  public static final int FAVORITE = 3;

  /** 回调结果：成功 */
  private static final int SUCCESS = 1;

  /** 回调结果：取消 */
  private static final int CANCEL = 3;

  /** 授权登录消息 */
  private static final int SDK_LOGIN = 101;

  /** 回调结果：正在进行 **/
  private static final int HAVING = 0;

  /** 分享类型 */
  public static int share_type = SESSION;

  /** 分享场景 */
  public static int share_state = SESSION;

  /** 分享图片 */
  public static String share_picpath = "";

  /** 分享标题 */
  public static String share_title = "";

  /** 分享描述 */
  public static String share_desc = "";

  /** 分享连接 */

  public static String share_url = "";

  /**
   * Drawable resource id for the share picture; -1 means none is set, and getApplicationBitmap
   * then uses the package icon instead.
   */
  public static int share_pic_id = -1;

  /**
   * Shared SDK handle, built by register and rebuilt by wechatAuthorize with the app id passed
   * from Lua; login, sharing and openWXAPP all go through it.
   */
  public static IWXAPI api;
  /**
   * 分享的文本
   */
  public static final int TEXT = 1;
  /**
   * 分享的图片
   */
  public static final int IMAGE = 2;
  /**
   * 分享的音乐
   */
  public static final int MUSIC = 3;
  /**
   * 分享的视频
   */
  public static final int VIDEO = 4;
  /**
   * 分享的网页
   */
  public static final int WEBPAGE = 5;
  public static void initAndSetShareID(Cocos2dxActivity activity, int share_pic_id)
  {
    // instance must be set before register, because register reads the config through instance's
    // assets and builds api with it.
    instance=activity;
    WeChatExtension.share_pic_id = share_pic_id;
    register();
  }
  /**
   * lua微信授权
   * @param id  微信id
   * @param secret密钥
   * @param func回调
   */
  public static void wechatAuthorize(String id, String secret, int func) {
    LuaFunc = func;
    app_id = id;
    app_secret = secret;
    // Set before the request goes out so that onResp treats a SendAuth reply as the result of this
    // login.
    WeChatExtension.isAuthorize = true;
    Runnable uiRunnable = new Runnable() {

      @Override
      public void run() {
        // The handle is rebuilt with the id from Lua, replacing the one from register; the login
        // message is then queued with sendMessage, so Login runs later on the handler's thread.
        api = WXAPIFactory.createWXAPI(instance, app_id, true);
        api.registerApp(app_id);
        Message msg = new Message();
        msg.what = SDK_LOGIN;
        shareHandler.sendMessage(msg);
      }
    };
    // Returns at once; api is rebuilt only when the UI thread runs the runnable.
    instance.runOnUiThread(uiRunnable);
  }
  /**
   * lua分享
   * @param code未使用
   * @param title分享标题
   * @param desc分享描述
   * @param url分享URL
   * @param path分享图片
   * @param id未使用
   * @param scene分享场景
   * @param func回调
   */
  public static void wechatShare(String code,String title,String desc, String url, String path ,int id, int scene, int func) {
    share_title = title;
    share_desc = desc;
    share_url = url;
    share_picpath = path;
    LuaFunc = func;
    share_state = scene;
    // The strings "null" or "url" in place of a link mean a picture-only share: url "url" with
    // path "screen.png" shares an image, while any other url shares a web page that uses the
    // picture as its thumbnail.
    if(url.equals("null") || url.equals("url")) {
      share_type = IMAGE;
    }else{
      share_type = WEBPAGE;
    }
    WeChatExtension.isShare = true;
    Runnable uiRunnable = new Runnable() {

      @Override
      public void run() {
        Message msg = new Message();
        msg.what = SDK_SHARE;
        // handleMessage is called directly rather than posted, which skips the handler's queue, so
        // the dispatch runs synchronously inside this runnable.
        shareHandler.handleMessage(msg);
      }
    };
    // The share runs on a short-lived thread of its own, so a picture loaded from the network is
    // not fetched on the main thread.
    new Thread(uiRunnable).start();
  }
  /**
   * lua分享
   * @param title分享标题
   * @param desc分享描述
   * @param url分享URL
   * @param path分享图片
   * @param type分享类型
   * @param scene分享场景
   * @param func回调
   */
  public static void wechatShareNew(String title,String desc, String url, String path,int type,int scene, int func) {
    share_title = title;
    share_desc = desc;
    share_url = url;
    share_picpath = path;
    LuaFunc = func;
    share_state = scene;
    // The type comes straight from Lua: 1 to 5 map to TEXT through WEBPAGE, and any other value
    // falls through to the web page share in shareHandler's default case.
    share_type = type;
    WeChatExtension.isShare = true;
    Runnable uiRunnable = new Runnable() {

      @Override
      public void run() {
        Message msg = new Message();
        msg.what = SDK_SHARE;
        shareHandler.handleMessage(msg);
      }
    };
    // As in wechatShare, the share and any network fetch of the picture run off the calling
    // thread.
    new Thread(uiRunnable).start();
  }
  /**
   * Fills app_id, app_secret and the pay Constants from the config, preferring a key suffixed with
   * the operator channel id. A key missing in both forms leaves its field at its prior value. If
   * the text is empty or not JSON, the JSONException is printed and api is still built from
   * whatever app_id holds.
   */
  public static void register() {
    //register wechat start
    String s = getWechatInfo();
    String channelID = String.valueOf(AppActivity.GetOperatorsID());
    Log.e("wechatInfo", "length=" + s.length());
    try {
      JSONObject jsonObject = new JSONObject(s);
      // Example: with channel id 12, "wechat_AppId_12" wins over "wechat_AppId"; the same two-step
      // lookup is repeated for the secret, the API key and the merchant id.
      if (jsonObject.has("wechat_AppId_" + channelID)) {
        Constants.APP_ID = jsonObject.getString("wechat_AppId_" + channelID);
        app_id = jsonObject.getString("wechat_AppId_" + channelID);
      }
      else if (jsonObject.has("wechat_AppId")) {
        Constants.APP_ID = jsonObject.getString("wechat_AppId");
        app_id = jsonObject.getString("wechat_AppId");
      }
      if (jsonObject.has("wechat_AppSecret_" + channelID)) {
        app_secret = jsonObject.getString("wechat_AppSecret_" + channelID);
      }
      else if (jsonObject.has("wechat_AppSecret")) {
        app_secret = jsonObject.getString("wechat_AppSecret");
      }
      if (jsonObject.has("wechat_API_KEY_" + channelID)) {
        Constants.API_KEY= jsonObject.getString("wechat_API_KEY_" + channelID);
      }
      else if (jsonObject.has("wechat_API_KEY")) {
        Constants.API_KEY= jsonObject.getString("wechat_API_KEY");
      }
      if (jsonObject.has("wechat_MCH_ID_" + channelID)) {
        Constants.MCH_ID= jsonObject.getString("wechat_MCH_ID_" + channelID);
      }
      else if (jsonObject.has("wechat_MCH_ID")) {
        Constants.MCH_ID= jsonObject.getString("wechat_MCH_ID");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // api is created only after parsing, so it uses the resolved app_id.
    api = WXAPIFactory.createWXAPI(instance, app_id, true);
    api.registerApp(app_id);
    //register wechat end
  }

  /**
   * 打开微信
   */
  public static void openWXAPP(){
    // Depends on api having been built by register or wechatAuthorize.
    api.openWXApp();
  }

  /**
   * Runs the login (SDK_LOGIN) and share (SDK_SHARE) work. Both paths first check that WeChat is
   * installed; if it is not, the Lua callback gets a 4 result and is released on the GL thread,
   * and the matching busy flag is cleared there.
   */
  private static Handler shareHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      Log.i("msg.what", msg.what + "");
      switch (msg.what) {
        case SDK_LOGIN: {//登录授权
          if (api.isWXAppInstalled()) {
            Login();
          } else {
            instance.runOnGLThread(new Runnable() {
              @Override
              public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,SYSTEMERROR + "#授权失败#没有安装微信");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
                isAuthorize = false;
              }
            });
          }
          break;
        }
        case SDK_SHARE: {//微信分享
          // The text share sends only share_title; the other types pass the title, description,
          // url and picture path.
          if (api.isWXAppInstalled())
          {
            //存在微信应用被安装或者安装使用
            switch (share_type)
                  {
                case TEXT:
                {
                  shareText(share_title, share_state);
                  break;
                }
                case IMAGE:
                {
                  shareImage(share_picpath, share_state);
                  break;
                }
                case MUSIC:
                {
                  shareMusic(share_title, share_desc, share_url, share_picpath, share_state);
                  break;
                }
                case VIDEO:
                {
                  shareVideo(share_title, share_desc, share_url, share_picpath, share_state);
                  break;
                }
                case WEBPAGE:
                {
                  shareWebpage(share_title, share_desc, share_url, share_picpath, share_state);
                  break;
                }
                default:
                  shareWebpage(share_title, share_desc, share_url, share_picpath, share_state);
                  break;

            }
          }
          else
          {
            instance.runOnGLThread(new Runnable() {
              @Override
              public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,SYSTEMERROR + "#分享失败#没有安装微信");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
                isShare = false;
              }
            });
          }
          break;
        }

        default:
          break;
      }
    }
  };

  /**
   * Requests authorization with the user-info scope; the reply, which carries the auth code on
   * success, arrives later through onResp.
   */
  public static void Login() {
    Log.i("授权登录", "正在调用");
    final SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = "wechat_sdk";
    api.sendReq(req);
  }

  /**
   * 调用微信API进行分享文字
   *
   * @param content
   *            要分享的内容
   */
  public static void shareText(String content,int share_state)
  {

    // The text goes into the text object and is also used as the message description.
    WXTextObject wxTextObject = new WXTextObject();
    wxTextObject.text = content;

    WXMediaMessage wxMediaMessage = new WXMediaMessage();
    wxMediaMessage.mediaObject = wxTextObject;
    wxMediaMessage.description = content;

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("text");
    req.message = wxMediaMessage;

    // Scene choice: SESSION maps to chat and FAVORITE to favorites. TIMELINE is used only when the
    // installed WeChat reports an API level of at least TIMELINE_SUPPORTED_SDK_INT; for an older
    // version, Lua gets a 4 result and the callback is released. Any other share_state leaves
    // req.scene unset.
    if(share_state == SESSION)
    {
      req.scene = SendMessageToWX.Req.WXSceneSession;

    }
    else if(share_state == FAVORITE)
    {
      req.scene = SendMessageToWX.Req.WXSceneFavorite;
    }
    else if (share_state == TIMELINE)
    {
      if (api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT)
      {
        //两种场景都有
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

      }
      else
      {
        //只能单独发会话
        instance.runOnGLThread(new Runnable() {
          @Override
          public void run() {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,SYSTEMERROR + "#分享失败#微信版本过低");
            Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
          }
        });
      }
    }
    //调用API接口发送数据到微信
    api.sendReq(req);

    // After sending, Lua receives a 0 "sharing" report that keeps the callback held; the final
    // result comes from onResp.
    instance.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,HAVING + "#正在分享#正在分享");
      }
    });
  }

  /**
   * 调用微信API进行分享图片
   *
   * @param picPath
   *            要分享的图片路径
   */
  public static void shareImage(String picPath,int share_state)
  {
    WXMediaMessage wxMediaMessage = new WXMediaMessage();
    // A picture that fails to load ends the share with only a toast, before any request is built
    // or sent.
    Bitmap bmp = getImage(picPath);
    if(bmp == null){
      AppActivity.ToShowToast("图片加载失败");
      return;
    }
    WXImageObject imgObj = new WXImageObject(bmp);
    wxMediaMessage.mediaObject = imgObj;

    // The thumbnail is scaled before bmp is recycled, because a recycled Bitmap can no longer be
    // read.
    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
                                                true);
    bmp.recycle();
    wxMediaMessage.thumbData = bmpToByteArray(thumbBmp, true);
    // Logs the thumbnail size in whole kilobytes.
    Log.e("msg.thumbData",""+wxMediaMessage.thumbData.length/1024);
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("img");
    req.message = wxMediaMessage;
    // Same scene mapping as in shareText.
    if(share_state == SESSION)
    {
      req.scene = SendMessageToWX.Req.WXSceneSession;

    }
    else if(share_state == FAVORITE)
    {
      req.scene = SendMessageToWX.Req.WXSceneFavorite;
    }
    else if (share_state == TIMELINE)
    {
      if (api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT)
      {
        //两种场景都有
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

      }
      else
      {
        //只能单独发会话
        instance.runOnGLThread(new Runnable() {
          @Override
          public void run() {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,SYSTEMERROR + "#分享失败#微信版本过低");
            Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
          }
        });
      }
    }
    api.sendReq(req);
    instance.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,HAVING + "#正在分享#正在分享");
      }
    });
  }

  /**
   * 调用微信API进行分享音乐
   *
   * @param title
   *            音乐标题
   * @param description
   *            音乐描述
   * @param musicUrl
   *            音乐文件URL
   * @param picPath
   *            音乐图片文件URL
   */
  public static void shareMusic(String title, String description,
                                String musicUrl, String picPath,int share_state)
  {

    WXMusicObject musicObj = new WXMusicObject();
    musicObj.musicUrl = musicUrl;

    WXMediaMessage wxMediaMessage = new WXMediaMessage();
    wxMediaMessage.mediaObject = musicObj;
    wxMediaMessage.title = title;
    wxMediaMessage.description = description;
    // Unlike shareImage and shareWebpage, this method does not recycle the full-size bitmap; only
    // the scaled copy is recycled, inside bmpToByteArray.
    Bitmap bmp = getImage(picPath);
    if(bmp == null){
      AppActivity.ToShowToast("图片加载失败");
      return;
    }
    wxMediaMessage.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true), true);
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("video");
    req.message = wxMediaMessage;
    // Same scene mapping as in shareText.
    if(share_state == SESSION)
    {
      req.scene = SendMessageToWX.Req.WXSceneSession;

    }
    else if(share_state == FAVORITE)
    {
      req.scene = SendMessageToWX.Req.WXSceneFavorite;
    }
    else if (share_state == TIMELINE)
    {
      if (api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT)
      {
        //两种场景都有
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

      }
      else
      {
        //只能单独发会话
        instance.runOnGLThread(new Runnable() {
          @Override
          public void run() {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,SYSTEMERROR + "#分享失败#微信版本过低");
            Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
          }
        });
      }
    }
    //调用API接口发送数据到微信
    api.sendReq(req);
    instance.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,HAVING + "#正在分享#正在分享");
      }
    });
  }

  /**
   * 调用微信API进行分享视频
   *
   * @param title
   *            视频标题
   * @param description
   *            视频描述
   * @param videoUrl
   *            视频文件URL
   * @param picPath
   *            视频图片文件URL
   */
  public static void shareVideo(String title, String description,
                                String videoUrl, String picPath,int share_state)
  {

    WXVideoObject videoObj = new WXVideoObject();
    videoObj.videoUrl = videoUrl;

    WXMediaMessage wxMediaMessage = new WXMediaMessage(videoObj);
    wxMediaMessage.title = title;
    wxMediaMessage.description = description;
    // As in shareMusic, a failed load ends with a toast, and only the scaled copy is recycled.
    Bitmap bmp = getImage(picPath);
    if(bmp == null){
      AppActivity.ToShowToast("图片加载失败");
      return;
    }
    wxMediaMessage.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
                              true), true);
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("video");
    req.message = wxMediaMessage;

    // Same scene mapping as in shareText.
    if(share_state == SESSION)
    {
      req.scene = SendMessageToWX.Req.WXSceneSession;

    }
    else if(share_state == FAVORITE)
    {
      req.scene = SendMessageToWX.Req.WXSceneFavorite;
    }
    else if (share_state == TIMELINE)
    {
      if (api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT)
      {
        //两种场景都有
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

      }
      else
      {
        //只能单独发会话
        instance.runOnGLThread(new Runnable() {
          @Override
          public void run() {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,SYSTEMERROR + "#分享失败#微信版本过低");
            Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
          }
        });
      }
    }
    api.sendReq(req);
    instance.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,HAVING + "#正在分享#正在分享");
      }
    });
  }

  /**
   * 调用微信API进行分享网页
   *
   * @param title
   *            网页标题
   * @param description
   *            网页描述
   * @param webpageUrl
   *            网页URL
   * @param picPath
   *            网页图片文件URL
   */
  public static void shareWebpage(String title, String description,
                                  String webpageUrl, String picPath,int share_state)
  {
    WXWebpageObject webpageObj = new WXWebpageObject();
    webpageObj.webpageUrl = webpageUrl;

    WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObj);
    wxMediaMessage.title = title;
    wxMediaMessage.description = description;
    Bitmap bmp = getImage(picPath);
    if(bmp == null){
      AppActivity.ToShowToast("图片加载失败");
      return;
    }
    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
                                                true);
    bmp.recycle();
    wxMediaMessage.thumbData = bmpToByteArray(thumbBmp, true);
    // Logs the thumbnail size in bytes, whereas shareImage logs kilobytes.
    Log.e("msg.thumbData",""+wxMediaMessage.thumbData.length);
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("webpage");
    req.message = wxMediaMessage;
    // Unlike the other share methods, any share_state other than SESSION or FAVORITE is treated as
    // Timeline, so a scene of 0 or 7 also goes to Timeline.
    if(share_state == SESSION)
    {
      req.scene = SendMessageToWX.Req.WXSceneSession;

    }
    else if(share_state == FAVORITE)
    {
      req.scene = SendMessageToWX.Req.WXSceneFavorite;
    }
    else
    {
      if (api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT)
      {
        //两种场景都有
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

      }
      else
      {
        //只能单独发会话
        instance.runOnGLThread(new Runnable() {
          @Override
          public void run() {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,SYSTEMERROR + "#分享失败#微信版本过低");
            Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
          }
        });
      }
    }
    api.sendReq(req);
    instance.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,HAVING + "#正在分享#正在分享");
      }
    });
  }

  /**
   * 打开图片
   *
   * @param picPath
   * @return 返回图片Bitmap对象
   */
  public static Bitmap getImage(String picPath) {
    Bitmap bmp = null;
    // The kind of path is chosen by substring, tested in this order: "screen" means a file on
    // disk, "http" a URL, "Icon-144.png" the app icon, and anything else an asset path. For
    // example, "res/screen_http.png" is read as a file because "screen" is tested first. Returns
    // null when decoding fails.
    if (picPath.indexOf("screen") != -1)
    {
      File file = new File(picPath);
      // A missing screenshot file falls back to the app icon, while a file that exists but does
      // not decode returns null.
      if(file.exists()){
        bmp = BitmapFactory.decodeFile(picPath);
        if(bmp == null){
          return null;
        }
        // Screenshots are shrunk through compe before use.
        bmp = compe(bmp);
      }else{
        bmp=getApplicationBitmap();
      }
    }
    else if (picPath.indexOf("http") != -1)
    {
      try (InputStream in = new URL(picPath).openStream())
      {
        // The download runs on the thread of the share call. On an IO error the result stays null,
        // and the caller shows a toast and returns.
        bmp = BitmapFactory.decodeStream(in);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    else if(picPath.indexOf("Icon-144.png") != -1)
    {
      bmp=getApplicationBitmap();
    }
    else
    {
      // Asset paths are relative to the APK assets folder; a missing asset is printed and null is
      // returned.
      Resources res = instance.getResources();
      AssetManager am = res.getAssets();
      try (InputStream is = am.open(picPath))
      {
        bmp = BitmapFactory.decodeStream(is);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return bmp;
  }

  /**
   * 获取该app程序的应用图标
   *
   * @return Bitmap对象
   */
  public static Bitmap getApplicationBitmap()
  {

    // A configured share_pic_id takes priority over the package launcher icon.
    if(share_pic_id != -1){
      return  getApplicationBitmapformID();
    }else {
      PackageManager pm = null;
      ApplicationInfo ai = null;
      try
      {
        pm = context.getPackageManager();
        ai = pm.getApplicationInfo(context.getPackageName(), 0);
      }
      catch (final PackageManager.NameNotFoundException e)
      {
      }
      // The icon must be a BitmapDrawable; any other drawable kind makes this cast throw
      // ClassCastException.
      BitmapDrawable d = (BitmapDrawable) ai.loadIcon(pm);
      return d.getBitmap();
    }
  }


  /**
   * 根据share_pic_id获取分享图片
   *
   * @return Bitmap对象
   */
  public static Bitmap getApplicationBitmapformID()
  {
       Resources res = instance.getResources();
      // Returns null if the resource does not decode to a bitmap.
      return BitmapFactory.decodeResource(res,share_pic_id);
  }



  /**
   * 对图片进行尺寸和质量压缩
   *
   * @return Bitmap对象
   */
  public static Bitmap compe(Bitmap image) {
    // Shrinks a large image in stages. If the quality-100 JPEG is over 1024 KB, it is re-encoded
    // at quality 50; it is then decoded again with a sample size chosen from the width, and the
    // result is passed to compressImage.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

    if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
      baos.reset();// 重置baos即清空baos
      image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 以质量50压缩，把压缩后的数据存放到baos中
    }

    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
    BitmapFactory.Options newOpts = new BitmapFactory.Options();
    // 只读取图片尺寸
    newOpts.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and returns
    // null, so image holds no pixels until the second decode.
    image = BitmapFactory.decodeStream(isBm, null, newOpts);
    newOpts.inJustDecodeBounds = false;
    int w = newOpts.outWidth;
    int h = newOpts.outHeight;
    // 横图宽度上限为1280，竖图宽度上限为720
    float ww = w > h ? 1280f : 720f;
    // 缩放比。只用宽度进行计算
    int be = 1;// be=1表示不缩放
    // Example: a 3000 by 2000 landscape image gets ww 1280, 3000/1280 truncates to 2, and the
    // remainder of 440 raises be to 3. A 720 by 1280 portrait image gets ww 720 and keeps be at 1.
    if (w > ww) {// 如果宽度大的话根据宽度固定大小缩放
      be = (int) (w / ww);
      if (w % ww != 0) {
        be = be + 1;
      }
    }
    // The decoder rounds a sample size that is not a power of two down to one, so a be of 3
    // samples by 2.
    newOpts.inSampleSize = be;// 设置缩放比例
    // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
    isBm = new ByteArrayInputStream(baos.toByteArray());
    image = BitmapFactory.decodeStream(isBm, null, newOpts);
    // 压缩好比例大小后再进行质量压缩
    return compressImage(image);
  }

  /**
   * Re-encodes at falling JPEG quality until the encoding is at most 100 KB by integer division,
   * that is under 103424 bytes, then decodes it back. The first loop pass encodes at 100 again,
   * and later passes use 95, 90 and so on. The returned Bitmap is a fresh decode, so its memory
   * size is not bound by that byte count.
   */
  public static Bitmap compressImage(Bitmap image) {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    int options = 100;
    while (baos.toByteArray().length / 1024 > 100) {
      baos.reset();
      image.compress(Bitmap.CompressFormat.JPEG, options, baos);
      options -= 5;
    }
    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
    Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
    return bitmap;
  }

  /**
   * 将Bitmap图片转换成数组
   *
   * @param bmp
   *            需要转换成数组的Bitmap对象
   * @param needRecycle
   *            是否需要回收
   * @return 字节数组对象
   */
  public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle)
  {
    Log.i("bmpToByteArray", "正在运行中");
    // Draws the bitmap onto a canvas of the same size in RGB_565 filled with white, so transparent
    // areas become white and no alpha is kept, then encodes it as a JPEG at quality 100. The
    // source and destination rectangles are equal, so nothing is scaled.
    int w = bmp.getWidth();
    int h = bmp.getHeight();
    Bitmap bgBmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
    Canvas cv = new Canvas(bgBmp);

    cv.drawColor(Color.WHITE);
    Paint paint = new Paint();
    paint.setColor(Color.WHITE);
    // If bmp is already recycled, drawing is skipped and only the white background is encoded.
    if (!bmp.isRecycled())
    {
      cv.drawBitmap(
          bmp,
          new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
          new Rect(0, 0, w, h),
          paint);
      // With needRecycle set, the caller's bitmap is freed here and must not be used afterwards.
      if (needRecycle)
      {
        bmp.recycle();
        System.gc();
      }
    }

    ByteArrayOutputStream output = new ByteArrayOutputStream();
    bgBmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
    bgBmp.recycle();
    System.gc();
    byte[] result = output.toByteArray();
    try
    {
      output.close();

    }
    catch (Exception e)
    {
      e.printStackTrace();

    }
    return result;
  }

  private static String buildTransaction(final String type)
  {
    // Appends the current time in milliseconds to the type, so "img" at time 12345 gives
    // "img12345", and a null type gives the bare number. Because of operator precedence, the
    // concatenation belongs to the false branch of the conditional.
    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
        + System.currentTimeMillis();
  }

  private void showToast(String info) {
    Toast.makeText(instance, info, Toast.LENGTH_SHORT).show();
  }

  /**
   * 读取WeChat.txt文件的数据，优先使用可写目录下的更新文件，否则读取Assets中的文件
   *
   * @return 存放微信所有需要的数据
   */
  public static String getWechatInfo()
  {
    // Lines are joined with no separator. On any IOException the partial text is cleared and an
    // empty string is returned, which register's JSON parsing then rejects.
    StringBuilder sb = new StringBuilder();
    String weChatPath = Cocos2dxHelper.getCocos2dxWritablePath() + "/upd/res/WeChat.txt";
    File weChatFile = new File(weChatPath);
    try
    {
      BufferedReader br;
      if (weChatFile.exists())
      {
        Log.i("getWechatInfo",weChatPath);
        br = new BufferedReader(new FileReader(weChatFile));

      }
      else
      {
        Log.i("getWechatInfo","Asset:res/WeChat.txt");
        AssetManager assetManager = instance.getAssets();
        br = new BufferedReader(new InputStreamReader(assetManager.open("res/WeChat.txt")));
      }
      String line = null;
      // try (br) closes whichever reader was opened above; this resource form needs Java 9 or
      // later.
      try (br)
      {
        while ((line = br.readLine()) != null)
        {
          sb.append(line);
        }
      }

    }
    catch (IOException e)
    {
      e.printStackTrace();
      sb.delete(0, sb.length());
    }
    return sb.toString().trim();
  }

  /** 处理微信发来的请求 */
  public static void onReq(BaseReq req)
  {
    Log.i("req=----", req + "");
    try
    {
      // Any exception from starting the activity is caught and only its message is logged.
      Intent intent = new Intent(instance, WeChatExtension.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      instance.startActivity(intent);
    }
    catch (Exception e)
    {
      Log.i(null, e.getMessage());
    }

  }

  /**
   * @param resp
   *            发送分享请求 和请求授权返回之后的处理
   */
  public static void onResp(final BaseResp resp)
  {
    // Each branch moves its work to the GL thread and reports to Lua only when the matching flag
    // is set and the response type fits: SendAuth for login, SendMessageToWX for share. Otherwise
    // it shows a "稍后再试" toast on the UI thread. In every case it then releases LuaFunc.
    String info = "错误号:" + resp.errCode + ";\n信息:" + resp.errStr + "\n类型:"
                  + resp.getType();
    Log.i("", info);
    // Codes sent to Lua: denied gives 2, user cancel gives 3, success gives 0 with the auth code
    // for login or 1 for a share, and any other errCode gives 4 with that errCode as the detail.
    switch (resp.errCode)
    {
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
      {//拒绝
        instance.runOnGLThread(new Runnable() {
          @Override
          public void run() {
            if(isAuthorize && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
            {
              Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,REFUSE + "#授权被拒绝#授权被拒绝");
              isAuthorize = false;
            }
            else if(isShare && resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
            {
              Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,REFUSE + "#分享被拒绝#分享被拒绝");
              isShare = false;
            }
            else
            {
              instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  Toast.makeText(instance, "稍后再试", Toast.LENGTH_SHORT).show();
                }
              });
            }
            Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
          }
        });
        break;
      }
      case BaseResp.ErrCode.ERR_USER_CANCEL:
      {//取消
        instance.runOnGLThread(new Runnable() {
          @Override
          public void run() {
            if(isAuthorize && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
            {
              Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,CANCEL + "#取消授权#取消授权");
              isAuthorize = false;
            }
            else if(isShare && resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
            {
              Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,CANCEL + "#取消分享#取消分享");
              isShare = false;
            }
            else
            {
              instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  Toast.makeText(instance, "稍后再试", Toast.LENGTH_SHORT).show();
                }
              });
            }
            Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
          }
        });
        break;
      }
      case BaseResp.ErrCode.ERR_OK:
      {//成功
        instance.runOnGLThread(new Runnable() {
          @Override
          public void run() {
            if(isAuthorize && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
            {
              // The cast relies on the type check above having confirmed a SendAuth reply; the
              // code is passed to Lua as the detail, as in 0#请求参数#code.
              String code = ((SendAuth.Resp) resp).code;
              Log.e("code","code received");
              Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,HAVING + "#请求参数#" + code);
              isAuthorize = false;
            }
            else if(isShare && resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
            {
              // The detail carries errCode, which is ERR_OK in this branch.
              Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,SUCCESS + "#分享成功#" + resp.errCode);
              isShare = false;
            }
            else
            {
              instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  Toast.makeText(instance, "稍后再试", Toast.LENGTH_SHORT).show();
                }
              });
            }
            Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
          }
        });
        break;
      }
      default:
      {//系统错误

        instance.runOnGLThread(new Runnable() {
          @Override
          public void run() {
            if(isAuthorize && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
            {
              Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,SYSTEMERROR + "#授权返回#" + resp.errCode);
              isAuthorize = false;
            }
            else if(isShare && resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
            {
              Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc,SYSTEMERROR + "#分享返回#" + resp.errCode);
              isShare = false;
            }
            else
            {
              instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  Toast.makeText(instance, "稍后再试", Toast.LENGTH_SHORT).show();
                }
              });
            }
            Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
          }
        });
        break;
      }
    }
  }
}
