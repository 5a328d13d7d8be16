package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as its launcher does and reads what the native and Lua stand-ins received. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Launches AppActivity through the launcher intent, with an optional link as its data. */
    public static ActivityController<AppActivity> launch(String link) {
        // The package's launcher intent starts the activity with the same action and categories as
        // the home screen does.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galdaro.pandaddz.uc");
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        // setup drives the activity through create, start, resume and visible. The idle then runs
        // whatever startup posted.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        // This runs the tasks queued on the main looper now. Tasks posted later from other threads
        // need another call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages logged under tag, oldest first; "native" for the native side, "Cocos2dxLuaJavaBridge" for Lua. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static List<String> nativeCalls() {
        return logs("native");
    }

    public static List<String> luaCalls() {
        return logs("Cocos2dxLuaJavaBridge");
    }

    /** Runs action, which must end the process with System.exit(0); the exit is intercepted. */
    public static void assertExits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Reaching this line means the action returned without exiting.
            throw new AssertionError("the process did not exit");
        } catch (SecurityException e) {
            // Any exit status other than 0 fails the test.
            if (!"exit 0".equals(e.getMessage())) {
                throw new AssertionError(e.getMessage());
            }
        } finally {
            // The previous manager is restored even when the action fails.
            System.setSecurityManager(old);
        }
    }
}
