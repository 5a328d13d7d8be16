/*
 * Boots AppActivity once through the package's launcher intent, optionally turned into an
 * ACTION_VIEW of the given link, then lays out and draws its window into a PNG.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, through its launcher intent (an optional link in
 * -Dlink=pandaddz://...), prints the log and saves a screenshot to target/screenshot.png.
 * Not a test: run it with mvn -q test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // Sends every Android log line to standard output, so the log shows in the run.
        ShadowLog.stream = System.out;
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galdaro.pandaddz.uc");
        if (System.getProperty("link") != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(System.getProperty("link")));
        }
        // setup drives the activity through create, start, resume and visible, so the window is
        // ready to draw.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at 480x800, the same size as the bitmap,
        // so the draw fills it exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory, so the target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + activity.getComponentName() + ", screenshot in target/screenshot.png");
    }
}
