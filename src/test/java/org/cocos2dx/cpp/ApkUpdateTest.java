/*
 * Drives AppActivity's APK update paths against a local HTTP server. The tests cover a download by
 * name, a download after a confirmation dialog, and installing a file that is already saved. A
 * loopback HttpServer is started before each test and stopped after it. Each test runs main-looper
 * tasks until the activity starts an install for result. It then checks the install intent and
 * compares the saved file with the served bytes. The named-download test also feeds the install
 * result back and checks the native report and the foreground callbacks.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.cocos2dx.lua.AppTestSupport.nativeCalls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {
    /**
     * Body served for the one existing path; each saved file must match it byte for byte.
     */
    private static final byte[] APK = "PK\3\4 served apk bytes".getBytes();
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static final String PROVIDER = "content://com.galdaro.pandaddz.uc.provider/files/";
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, so base is built from the port the server
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/game.apk");
            // Only /game.apk exists; any other path gets 404 with a length of -1, which HttpServer
            // treats as no body, so a download of missing.apk fails.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(APK);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadWithNameInstallsForResultAndReportsTheName() throws Exception {
        ActivityController<AppActivity> controller = launch(null);
        AppActivity app = controller.get();
        // The download runs off the main thread, so awaitInstall polls instead of asserting at
        // once.
        AppActivity.DownloadApkWithName("game2", base + "game.apk");
        ShadowActivity.IntentForResult install = awaitInstall(app);
        // A named download starts its install with request code 10.
        assertEquals(10, install.requestCode);
        assertInstalls(install.intent, "game2.apk");
        assertArrayEquals(APK, Files.readAllBytes(new File(app.getFilesDir(), "game2.apk").toPath()));

        // The activity is paused before the result arrives, as it is while another activity is in
        // front; receiveResult then delivers RESULT_OK for the install intent.
        controller.pause();
        shadowOf(app).receiveResult(install.intent, Activity.RESULT_OK, null);
        assertTrue(nativeCalls().contains("changeDownloadState(game2)"));
        // Counts the foreground reports so far: two resumes follow, yet only one more report is
        // expected, so n becomes n+1 and not n+2.
        int foreground = Collections.frequency(nativeCalls(), "gameComesToForeground()");
        controller.resume().pause().resume();
        assertEquals(foreground + 1, Collections.frequency(nativeCalls(), "gameComesToForeground()"));
    }

    @Test
    public void downloadAfterThePlayerAgreesSavesAndInstalls() throws Exception {
        AppActivity app = launch(null).get();
        AppActivity.ToDownLoadApk(base + "game.apk");
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Nothing is started before the positive button is pressed, so the download waits on the
        // player's answer.
        assertNull(shadowOf(app).peekNextStartedActivityForResult());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Without a name, the download is saved as update.apk.
        assertInstalls(awaitInstall(app).intent, "update.apk");
        assertArrayEquals(APK, Files.readAllBytes(new File(app.getFilesDir(), "update.apk").toPath()));
    }

    @Test
    public void installUpdateFileInstallsItAndAFailedDownloadInstallsNothing() throws Exception {
        ActivityController<AppActivity> controller = launch(null);
        AppActivity app = controller.get();
        File apk = new File(app.getFilesDir(), "saved.apk");
        Files.write(apk.toPath(), APK);
        // An existing file is installed directly, so one idle is enough and no polling is needed.
        AppActivity.InstallUpdateFile(apk.getPath());
        idle();
        assertInstalls(shadowOf(app).getNextStartedActivityForResult().intent, "saved.apk");

        AppActivity.DownloadApkWithName("hall_v2", base + "missing.apk");
        // The 404 is reported from the download thread, so this polls for up to 10 seconds for the
        // toast, and no install may follow.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivityForResult());

        // A named download still works after a failed one, and it reports its own name when the
        // result comes back.
        AppActivity.DownloadApkWithName("match_pack", base + "game.apk");
        ShadowActivity.IntentForResult install = awaitInstall(app);
        controller.pause();
        shadowOf(app).receiveResult(install.intent, Activity.RESULT_OK, null);
        assertTrue(nativeCalls().contains("changeDownloadState(match_pack)"));
    }

    /**
     * Polls for up to 10 seconds, running main-looper tasks between 20 ms sleeps. peek leaves the
     * entry in place, so the get after the loop consumes it. A null result after the deadline
     * fails with the message.
     */
    private static ShadowActivity.IntentForResult awaitInstall(AppActivity app) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(app).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        ShadowActivity.IntentForResult install = shadowOf(app).getNextStartedActivityForResult();
        assertNotNull("no install started", install);
        return install;
    }

    /**
     * An install is an ACTION_VIEW of the provider URI for the file, with the APK MIME type. The
     * read grant must be set, or the receiving activity could not open the content URI.
     */
    private static void assertInstalls(Intent intent, String file) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(APK_TYPE, intent.getType());
        assertEquals(Uri.parse(PROVIDER + file), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
