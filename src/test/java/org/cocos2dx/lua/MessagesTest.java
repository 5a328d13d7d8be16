/*
 * Checks AppActivity's static message calls. Each call is followed by idle() before its effect is
 * read back from the Robolectric shadows. The alert dialog's title, message, icon and its OK
 * callback to Lua are checked, then the toasts and the version dialog.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.cocos2dx.lua.AppTestSupport.luaCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.galdaro.pandaddz.uc.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Test
    public void alertDialogOkCallsLuaOnceAndReleasesIt() {
        launch(null);
        // 7 is the Lua callback handle, and the empty luaCalls() check below shows that nothing
        // reaches Lua until a button is pressed.
        AppActivity.showAlertDialog("Notice", "Table is full", 7);
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Table is full", shadowOf(dialog).getMessage().toString());
        assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
        assertTrue(luaCalls().isEmpty());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing OK calls handle 7 with "CLICKED" and then releases it, in that order, so the
        // handle is used once.
        assertEquals(Arrays.asList("call 7 CLICKED", "release 7"), luaCalls());
    }

    @Test
    public void toastsAndVersionDialogGoThroughTheHandler() {
        launch(null);
        AppActivity.ToShowToast("Welcome back");
        idle();
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());

        // Neither call opens any screen; each only shows a fixed toast, which is read back as the
        // latest toast.
        AppActivity.StartScanQRCode();
        idle();
        assertEquals("二维码扫描功能暂不支持", ShadowToast.getTextOfLatestToast());
        AppActivity.ToSelectReegionalism();
        idle();
        assertEquals("不支持原生层选择", ShadowToast.getTextOfLatestToast());

        AppActivity.ToShowVersion("1.2.3");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The version dialog puts fixed text directly in front of the given version, with no
        // separator, e.g. "1.2.3" gives the message shown here.
        assertEquals("当前版本号1.2.3", shadowOf(dialog).getMessage().toString());
    }
}
