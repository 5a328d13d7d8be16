/*
 * Drives the UC game SDK bridge through launch and idle, then inspects what reached native code
 * and what was logged under each tag. Covers login, recharge with its required-field checks,
 * logout and exit.
 */
package com.belvanix.sdk;

import static org.cocos2dx.lua.AppTestSupport.assertExits;
import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.cocos2dx.lua.AppTestSupport.logs;
import static org.cocos2dx.lua.AppTestSupport.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;

import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {
    @Test
    public void loginFromLuaGivesNativeTheSessionToken() {
        launch(null);

        AppActivity.SDKLogin("");
        // The login result arrives through queued main-looper work, so idle must run it before the
        // native calls are read.
        idle();

        List<String> calls = nativeCalls();
        String last = calls.get(calls.size() - 1);
        // The session token must be the third comma-separated argument, non-empty and free of
        // commas, with the other arguments empty.
        assertTrue(last, last.matches("SDKLoginSuccess\\(,,[^,]+,,\\)"));
        assertTrue(logs("sdk").contains("SDKOnResume Success"));
    }

    @Test
    public void rechargeSendsTheOrderToThePaySdk() throws Exception {
        launch(null);

        GameSDK.rechargeSDK("{\"orderNumber\":\"o1\",\"goodsName\":\"Gold\",\"price\":\"6\",\"RId\":\"r1\","
                + "\"customID\":\"c1\",\"callbackUrl\":\"http://pay.example/cb\",\"payType\":2}");
        idle();
        // rechargeSDK keeps every parsed field in GameSDK's static fields.
        assertEquals("o1 Gold 6 r1 c1 http://pay.example/cb 2", GameSDK.orderNumber + " " + GameSDK.goodsName + " "
                + GameSDK.price + " " + GameSDK.RId + " " + GameSDK.customID + " " + GameSDK.callbackUrl + " " + GameSDK.payType);
        // The pay call logs goods name, price, callback URL and order number, in that order.
        assertEquals("[pay Gold 6 http://pay.example/cb o1]", logs("UCGameSdk").toString());
        assertEquals("[pay exit]", logs("alisdk").toString());

        GameSDK.recharge("{\"orderNumber\":\"o2\",\"goodsName\":\"Gems\",\"price\":\"12\",\"RId\":\"r2\",\"payType\":1}");
        idle();
        // With no callbackUrl, that field is logged empty, hence the two spaces.
        assertEquals("pay Gems 12  o2", logs("UCGameSdk").get(1));

        // o3 lacks goodsName and o4 lacks payType. Each gets a toast and no pay call, so the
        // UCGameSdk log stays at two entries.
        GameSDK.recharge("{\"orderNumber\":\"o3\",\"price\":\"1\",\"payType\":1}");
        GameSDK.rechargeSDK("{\"orderNumber\":\"o4\",\"goodsName\":\"Gold\",\"price\":\"1\"}");
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("no find key, goodsname or paytype!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, logs("UCGameSdk").size());

        UCGameSdk.answerPaid = true;
        try {
            GameSDK.recharge("{\"orderNumber\":\"o5\",\"goodsName\":\"Gold\",\"price\":\"6\",\"payType\":2}");
            idle();
        } finally {
            UCGameSdk.answerPaid = false;
        }
        assertTrue(logs("alisdk").get(logs("alisdk").size() - 1).startsWith("pay succ"));
    }

    @Test
    public void exitFinishesTheActivityAndEndsTheProcess() {
        AppActivity activity = launch(null).get();
        AppActivity.SDKLogout();
        idle();
        assertTrue(logs("sdk").contains("sdk登出开始"));

        // The exit call runs inside assertExits because it ends the process; afterwards the
        // activity must also be finishing.
        assertExits(() -> {
            AppActivity.SDKExit();
            idle();
        });
        assertTrue(activity.isFinishing());
    }
}
