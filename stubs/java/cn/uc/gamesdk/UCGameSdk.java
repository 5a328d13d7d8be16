/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk, not served; the channel's sign-in and billing
 * service is not rebuilt). It answers each call with the event that the registered receiver's
 * @Subscribe method expects: 1 after initSdk, 4 with a token made for that login, 7 (paid, with a
 * Bundle) or 8 (not paid) after pay, 15 after exit. It answers unpaid unless a test sets
 * answerPaid.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk DEFAULT = new UCGameSdk();
    public static boolean answerPaid = false;
    private SDKEventReceiver receiver;
    private boolean initialized;

    public static UCGameSdk defaultSdk() {
        return DEFAULT;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void initSdk(Activity activity, SDKParams params) {
        initialized = true;
        send(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(4, UUID.randomUUID().toString());
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "pay " + params.get("product_name") + " " + params.get("order_amount") + " "
                + params.get("notify_url") + " " + params.get("cp_order_id"));
        if (answerPaid) {
            Bundle bundle = new Bundle();
            bundle.putString("response", "success");
            send(7, bundle);
        } else {
            send(8, "not paid");
        }
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(15, "exit");
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private void send(int event, Object... args) {
        if (receiver == null) {
            return;
        }
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && subscribe.event() == event) {
                method.setAccessible(true);
                try {
                    method.invoke(receiver, args);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
