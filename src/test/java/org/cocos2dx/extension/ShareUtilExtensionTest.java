package org.cocos2dx.extension;

import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilExtensionTest {
    private static final String WECHAT = "com.tencent.mm";
    private static final String WECHAT_UI = "com.tencent.mm.ui.tools.ShareImgUI";

    @Test
    public void shareTextGoesToTheInstalledAppThroughAChooser() {
        AppActivity activity = launch(null).get();
        ShadowActivity shadow = shadowOf(activity);

        ShareUtilExtension.shareText(WECHAT, WECHAT_UI, "Come play");
        assertEquals("您还未安装该应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        install(activity, WECHAT);
        ShareUtilExtension.shareText(WECHAT, WECHAT_UI, "Come play");
        Intent send = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Come play", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(new ComponentName(WECHAT, WECHAT_UI), send.getComponent());
    }

    private static void install(AppActivity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static Intent chosen(Intent started) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
