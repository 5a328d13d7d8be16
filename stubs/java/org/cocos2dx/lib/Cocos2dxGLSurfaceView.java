/*
 * Stand-in for the Cocos2d-x engine's GL view: there is no renderer and no GL thread here, so it
 * is a plain solid view in place of the game's scene, and queueEvent runs each event on the main
 * looper.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView sInstance;
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0, 100, 0));
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public void queueEvent(Runnable runnable) {
        // Unlike the engine's GLSurfaceView, this does not run events on a GL thread.
        glHandler.post(runnable);
    }
}
