/*
 * Forwards game events to Umeng analytics using the activity saved by init. onResume and onPause
 * mark sessions, onEvent records a labelled event, pay reports a purchase, and login and signout
 * set the player profile.
 */
package org.cocos2dx.extension;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

/**
 * Statistics through Umeng's game analytics; the app key and channel come from the manifest.
 */
public class umengEX {
    private static Activity activity;

    public static void init(Activity act) {
        activity = act;
        UMGameAgent.init(act);
    }

    public static void onResume() {
        MobclickAgent.onResume(activity);
    }

    public static void onPause() {
        MobclickAgent.onPause(activity);
    }

    public static void onEvent(String eventname, String label) {
        MobclickAgent.onEvent(activity, eventname, label);
    }

    public static void pay(int price, String goodname, int quantity, int presenter) {
        // Unit price is computed in double: price 6 with quantity 3 gives 2.0. A quantity of 0
        // gives Infinity instead of throwing.
        UMGameAgent.pay(price, goodname, quantity, (double) price / quantity, presenter);
    }

    public static void login(String username) {
        MobclickAgent.onProfileSignIn(username);
    }

    public static void signout() {
        MobclickAgent.onProfileSignOff();
    }
}
