/*
 * Takes each intent WeChat sends back and passes it to WeChatExtension.api.handleIntent, which
 * dispatches to onReq or onResp here. Both forward to WeChatExtension's static handlers, and the
 * activity finishes at once so it never stays on screen.
 */
package com.galdaro.pandaddz.uc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.extension.WeChatExtension;

/**
 * The activity through which WeChat hands back its answers; they go on to WeChatExtension.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the static WeChatExtension.api being non-null; if it is null, this line throws
        // NullPointerException.
        WeChatExtension.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so any later getIntent returns it rather than the intent the
        // activity was first created with.
        setIntent(intent);
        WeChatExtension.api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        WeChatExtension.onReq(req);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatExtension.onResp(resp);
        finish();
    }
}
