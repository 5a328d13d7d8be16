/*
 * Checks that OpenInstallHelper reads the bind data of a deep link, both at launch and when a
 * later intent arrives. It also checks that install data reaches a Lua callback only after queued
 * work runs.
 */
package com.galdaro.extension.OpenInstall;

import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.cocos2dx.lua.AppTestSupport.logs;
import static org.cocos2dx.lua.AppTestSupport.luaCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OpenInstallHelperTest {
    @Test
    public void wakeUpReadsTheLaunchLinkAndLaterLinks() {
        ActivityController<?> app = launch("pandaddz://open?channel=c1&room=9");
        // The channel parameter is kept out of bindData; only room remains.
        assertTrue(logs("OpenInstall").contains("bindData = {\"room\":\"9\"}"));

        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pandaddz://open?channel=c2&room=10")));
        assertTrue(logs("OpenInstall").contains("bindData = {\"room\":\"10\"}"));
    }

    @Test
    public void installDataReachesLuaOnTheGlThread() {
        launch("pandaddz://open?channel=c1&room=9");

        OpenInstallHelper.getInstallDataAsyc(7);
        // Nothing has reached Lua yet because the callback is posted, not called inline.
        assertTrue(luaCalls().isEmpty());
        idle();

        // Lua function 7 is called with the data and then released, in that order.
        assertEquals("[call 7 {\"room\":\"9\"}, release 7]", luaCalls().toString());
    }
}
