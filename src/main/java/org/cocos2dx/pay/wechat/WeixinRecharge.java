package org.cocos2dx.pay.wechat;

import org.cocos2dx.extension.WeChatExtension;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * WeChat set-up at start: registers the app with WeChat and keeps the share picture id.
 */
public class WeixinRecharge {
    public static void init(Cocos2dxActivity activity, int iconId) {
        // Only forwards; iconId becomes the share picture id.
        WeChatExtension.initAndSetShareID(activity, iconId);
    }
}
