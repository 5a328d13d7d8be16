/*
 * Checks the start-up chain. Launching AppActivity with a deep-link intent must make the native
 * calls setSDKType(72) and gameComesToForeground() and store the link for getJumpParams. A later
 * new intent replaces the stored link.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.cocos2dx.lua.AppTestSupport.nativeCalls;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Test
    public void startsWholeChainAndKeepsTheLatestLink() {
        ActivityController<AppActivity> app = launch("pandaddz://open?channel=c1&room=9");

        assertTrue(nativeCalls().contains("setSDKType(72)"));
        assertTrue(nativeCalls().contains("gameComesToForeground()"));
        assertEquals("pandaddz://open?channel=c1&room=9", AppActivity.getJumpParams());

        // Clearing leaves an empty string, not null.
        AppActivity.clearJumpParams();
        assertEquals("", AppActivity.getJumpParams());

        // newIntent delivers the link to the running activity, and the newest link replaces the
        // old one instead of merging with it.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pandaddz://open?room=10")));
        assertEquals("pandaddz://open?room=10", AppActivity.getJumpParams());
    }
}
