/*
 * Tests WeChatExtension's key setup, authorization, sharing and response handling, and
 * AppActivity's WeChat checks, in an environment where the WeChat app is absent. Results reach Lua
 * as lines logged under the bridge tag. Each result is a call line with the function id and a
 * message of three #-separated parts starting with a number, followed by a release line for that
 * id. Static fields carry state between calls: the pending auth and share flags, LuaFunc, api and
 * share_type. clearPending resets the flags after each test, and tests that need other keys or
 * another api assign the statics themselves.
 */
package org.cocos2dx.extension;

import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.cocos2dx.lua.AppTestSupport.luaCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.sun.net.httpserver.HttpServer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.pay.wechat.Constants;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WeChatExtensionTest {
    @After
    public void clearPending() {
        // A flag left true would make the next test's onResp treat a response as awaited.
        WeChatExtension.isAuthorize = false;
        WeChatExtension.isShare = false;
    }

    @Test
    public void setUpAtStartTakesTheOperatorKeys() {
        // Blanking the statics first shows that launch itself fills them, rather than values left
        // over from an earlier test.
        Constants.APP_ID = Constants.API_KEY = Constants.MCH_ID = "";
        WeChatExtension.app_id = WeChatExtension.app_secret = "";
        WeChatExtension.api = null;

        launch(null);

        assertEquals("wx0000000000000007", Constants.APP_ID);
        assertEquals("00000000000000000000000000000007", Constants.API_KEY);
        assertEquals("0000000007", Constants.MCH_ID);
        assertEquals("wx0000000000000007", WeChatExtension.app_id);
        assertEquals("00000000000000000000000000000007", WeChatExtension.app_secret);
        assertNotNull(WeChatExtension.api);
    }

    @Test
    public void updatedCopyWinsAndPlainKeysServeWithoutOperatorKeys() throws Exception {
        // The updated copy under files/upd/res is written before launch, and its values win over
        // every other source. Its keys are plain JSON names, one of them after a line break.
        File upd = new File(RuntimeEnvironment.getApplication().getFilesDir(), "upd/res/WeChat.txt");
        upd.getParentFile().mkdirs();
        Files.write(upd.toPath(), ("{\"wechat_AppId\": \"wxupdated\",\n\"wechat_AppSecret\": \"s1\",\n"
                + "\"wechat_API_KEY\": \"k1\", \"wechat_MCH_ID\": \"m1\"}").getBytes(StandardCharsets.UTF_8));

        launch(null);

        assertEquals("wxupdated", Constants.APP_ID);
        assertEquals("wxupdated", WeChatExtension.app_id);
        assertEquals("s1", WeChatExtension.app_secret);
        assertEquals("k1", Constants.API_KEY);
        assertEquals("m1", Constants.MCH_ID);
    }

    @Test
    public void withoutWeChatAuthorizeAndSharesFailAndRelease() {
        launch(null);

        WeChatExtension.wechatAuthorize("wxid", "secret", 11);
        // Without the app installed, authorizing fails with status 4 and releases function 11.
        awaitLua("call 11 4#授权失败#没有安装微信");
        assertTrue(luaCalls().contains("release 11"));
        assertFalse(WeChatExtension.isAuthorize);

        // A url of "null" or "url" picks an IMAGE share, while an http address picks WEBPAGE.
        // share_type is read right after the call, before the asynchronous result.
        WeChatExtension.wechatShare("", "title", "desc", "null", "pic.png", 0, WeChatExtension.SESSION, 12);
        assertEquals(WeChatExtension.IMAGE, WeChatExtension.share_type);
        awaitLua("call 12 4#分享失败#没有安装微信");
        assertTrue(luaCalls().contains("release 12"));
        assertFalse(WeChatExtension.isShare);

        WeChatExtension.wechatShare("", "title", "desc", "url", "pic.png", 0, WeChatExtension.SESSION, 13);
        assertEquals(WeChatExtension.IMAGE, WeChatExtension.share_type);
        // For ids 13 and 14 only the release is awaited, not the failure message.
        awaitLua("release 13");
        WeChatExtension.wechatShare("", "title", "desc", "http://example.invalid/a", "pic.png", 0,
                WeChatExtension.TIMELINE, 14);
        assertEquals(WeChatExtension.WEBPAGE, WeChatExtension.share_type);
        awaitLua("release 14");

        // The newer entry point fails the same way, here for a MUSIC share.
        WeChatExtension.wechatShareNew("title", "desc", "u", "pic.png", WeChatExtension.MUSIC, WeChatExtension.SESSION, 15);
        awaitLua("call 15 4#分享失败#没有安装微信");
        assertTrue(luaCalls().contains("release 15"));
    }

    @Test
    public void sharesCarryAThumbnailAndFetchAPictureOffTheMainThread() throws Exception {
        launch(null);
        List<SendMessageToWX.Req> sent = new CopyOnWriteArrayList<>();
        List<Boolean> onMain = new CopyOnWriteArrayList<>();
        // A dynamic proxy replaces api so that every IWXAPI method returns true. sendReq also
        // records the request and whether it ran on the main looper.
        WeChatExtension.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        onMain.add(Looper.myLooper() == Looper.getMainLooper());
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    return true; // WeChat is installed and takes each request
                });
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 200x150 PNG is served, so the thumbnail has to be scaled down.
        Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        try {
            // The picture is fetched over HTTP from the local server, which stays up until the
            // in-progress report for id 31 arrives.
            String picture = "http://127.0.0.1:" + server.getAddress().getPort() + "/table.png";
            WeChatExtension.wechatShareNew("t", "d", "u", picture, WeChatExtension.IMAGE, WeChatExtension.SESSION, 31);
            awaitLua("call 31 0#正在分享#正在分享");
        } finally {
            server.stop(0);
        }
        // Music and video shares take a bare picture name instead of an address.
        WeChatExtension.wechatShareNew("t", "d", "song.mp3", "Icon-144.png", WeChatExtension.MUSIC, WeChatExtension.SESSION, 32);
        awaitLua("call 32 0#正在分享#正在分享");
        WeChatExtension.wechatShareNew("t", "d", "clip.mp4", "Icon-144.png", WeChatExtension.VIDEO, WeChatExtension.SESSION, 33);
        awaitLua("call 33 0#正在分享#正在分享");

        // Exactly three requests were sent, and none of them on the main looper.
        assertEquals(List.of(false, false, false), onMain);
        for (SendMessageToWX.Req req : sent) {
            byte[] thumb = req.message.thumbData;
            // Every thumbnail is 120 pixels wide, whether the source was the 200-wide served PNG
            // or the bare-name picture.
            assertEquals(120, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        }
    }

    @Test
    public void answersReachTheWaitingLuaFunctionAndReleaseIt() {
        launch(null);

        // Setting the flag and LuaFunc by hand mimics a pending authorize, so onResp can be fed
        // without the app.
        WeChatExtension.isAuthorize = true;
        WeChatExtension.LuaFunc = 21;
        WeChatExtension.onResp(auth(BaseResp.ErrCode.ERR_OK));
        idle();
        // A successful auth passes the response code, abc, as the last part of the message.
        assertTrue(luaCalls().contains("call 21 0#请求参数#abc"));
        assertTrue(luaCalls().contains("release 21"));
        assertFalse(WeChatExtension.isAuthorize);

        WeChatExtension.isShare = true;
        WeChatExtension.LuaFunc = 22;
        WeChatExtension.onResp(share(BaseResp.ErrCode.ERR_OK));
        idle();
        // A successful share reports status 1 with 0 as its last part.
        assertTrue(luaCalls().contains("call 22 1#分享成功#0"));
        assertTrue(luaCalls().contains("release 22"));
        assertFalse(WeChatExtension.isShare);

        WeChatExtension.isShare = true;
        WeChatExtension.LuaFunc = 23;
        WeChatExtension.onResp(share(BaseResp.ErrCode.ERR_USER_CANCEL));
        idle();
        // A cancelled share reports status 3, and a denied auth reports status 2.
        assertTrue(luaCalls().contains("call 23 3#取消分享#取消分享"));
        assertTrue(luaCalls().contains("release 23"));

        WeChatExtension.isAuthorize = true;
        WeChatExtension.LuaFunc = 24;
        WeChatExtension.onResp(auth(BaseResp.ErrCode.ERR_AUTH_DENIED));
        idle();
        assertTrue(luaCalls().contains("call 24 2#授权被拒绝#授权被拒绝"));
        assertTrue(luaCalls().contains("release 24"));

        // No flag is set here, so onResp shows the retry toast, releases 25 and never calls it.
        WeChatExtension.LuaFunc = 25;
        WeChatExtension.onResp(share(BaseResp.ErrCode.ERR_OK));
        idle();
        assertEquals("稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(luaCalls().contains("release 25"));
        assertFalse(luaCalls().stream().anyMatch(call -> call.startsWith("call 25")));
    }

    @Test
    public void appActivityReportsWeChatMissing() {
        launch(null);

        // The check answers with the string "false", not a boolean.
        assertEquals("false", AppActivity.getIsWeChatInstall());
        AppActivity.OpenWeChat();
        idle();
        assertEquals("微信客户端未安装", ShadowToast.getTextOfLatestToast());
    }

    private static SendAuth.Resp auth(int errCode) {
        // Every auth response carries the code abc, which the success message must echo.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "abc";
        return resp;
    }

    private static SendMessageToWX.Resp share(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return resp;
    }

    /** The share calls post from a short-lived thread: run the looper until Lua has the call. */
    private static void awaitLua(String call) {
        // Polls for up to 5 seconds, yielding between looper drains; on failure the assertion
        // message is the awaited line.
        long end = System.currentTimeMillis() + 5000;
        while (!luaCalls().contains(call) && System.currentTimeMillis() < end) {
            idle();
            Thread.yield();
        }
        assertTrue(call, luaCalls().contains(call));
    }
}
