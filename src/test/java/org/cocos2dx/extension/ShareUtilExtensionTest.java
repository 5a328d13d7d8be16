/*
 * Checks ShareUtilExtension's text, webpage and image shares as started from AppActivity. Every
 * share must arrive wrapped in an ACTION_CHOOSER, and chosen unwraps the inner send intent for the
 * assertions. A picture attachment must be a content URI of the app's provider. assertReadable
 * confirms this by reading the picture back through the content resolver as a PNG. The webpage
 * test also waits for the copy written to external storage to be deleted. The image test covers
 * one picture, several pictures and an address nothing listens on.
 */
package org.cocos2dx.extension;

import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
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

        // While the package is not installed, the share stops at a toast and starts nothing.
        ShareUtilExtension.shareText(WECHAT, WECHAT_UI, "Come play");
        assertEquals("您还未安装该应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // Registering a PackageInfo in the shadow package manager is enough for the install check
        // to pass.
        install(activity, WECHAT);
        ShareUtilExtension.shareText(WECHAT, WECHAT_UI, "Come play");
        Intent send = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Come play", send.getStringExtra(Intent.EXTRA_TEXT));
        // The component is set on the inner intent, so the share goes straight to the named
        // activity once chosen.
        assertEquals(new ComponentName(WECHAT, WECHAT_UI), send.getComponent());
    }

    @Test
    public void shareWebpageAttachesTheAppPictureThroughTheProviderAndDeletesItLater() throws Exception {
        AppActivity activity = launch(null).get();
        // The media query gets a cursor whose moveToFirst fails, so no existing gallery row is
        // found for the saved copy. close is overridden so the code under test can close the
        // cursor.
        shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return false; // the gallery has no row for the saved copy
            }

            @Override
            public void close() {
            }
        });
        // The last argument is empty, yet a picture is still attached.
        ShareUtilExtension.shareWebpage("", "", "Panda", "Join my table", "");

        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals("Panda", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Join my table", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertReadable(activity, picture);
        // The copy sits under image/ in external storage, with the same last path segment as the
        // provider URI.
        File copy = new File(Environment.getExternalStorageDirectory(), "image/" + picture.getLastPathSegment());
        assertTrue(copy.exists());
        long end = System.currentTimeMillis() + 30000; // the cleanup waits 20 seconds
        // Polls every 200 ms; the 30-second deadline leaves 10 seconds of slack past the cleanup
        // delay before the assertion fails.
        while (copy.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertFalse(copy.exists());
    }

    @Test
    public void shareImageSendsOnePictureOrSeveral() throws Exception {
        AppActivity activity = launch(null).get();
        ShadowActivity shadow = shadowOf(activity);
        File screenshot = new File(activity.getFilesDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // A real 64x48 PNG is written, so the shared URI decodes to a bitmap.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Paths arrive as a JSON array string; one entry gives ACTION_SEND, with the caption under
        // the Kdescription extra.
        ShareUtilExtension.shareImage("", "", "Big win", "[\"" + screenshot.getAbsolutePath() + "\"]");
        Intent one = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("Big win", one.getStringExtra("Kdescription"));
        assertReadable(activity, (Uri) one.getParcelableExtra(Intent.EXTRA_STREAM));

        // Two entries, an absolute file and a bare file name, switch the share to
        // ACTION_SEND_MULTIPLE with no target package and two provider URIs.
        ShareUtilExtension.shareImage("", "", "Big win", "[\"" + screenshot.getAbsolutePath() + "\",\"Icon-144.png\"]");
        Intent several = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        ArrayList<Uri> pictures = several.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertNull(several.getPackage());
        assertEquals(2, pictures.size());
        for (Uri picture : pictures) {
            assertReadable(activity, picture);
        }

        int closedPort;
        // Binding port 0 and then closing the socket gives a loopback port nothing listens on, so
        // the picture cannot be fetched and no chooser starts.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        ShareUtilExtension.shareImage("", "", "Big win", "[\"http://127.0.0.1:" + closedPort + "/gone.png\"]");
        assertNull(shadow.getNextStartedActivity());
    }

    private static void install(AppActivity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static Intent chosen(Intent started) {
        // If nothing was started, started is null and getAction throws before the assertion.
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Reads the picture back through the provider, as the receiving app does. */
    private static void assertReadable(AppActivity activity, Uri uri) throws Exception {
        assertEquals("content", uri.getScheme());
        assertEquals("com.galdaro.pandaddz.uc.provider", uri.getAuthority());
        // The type must come from the provider itself, so the receiver would see image/png.
        assertEquals("image/png", activity.getContentResolver().getType(uri));
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }
}
