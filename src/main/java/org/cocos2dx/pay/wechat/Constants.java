package org.cocos2dx.pay.wechat;

/**
 * WeChat keys, written by WeChatExtension.register from WeChat.txt.
 */
public class Constants {
    /**
     * Non-final, so these can be assigned at run time.
     */
    public static String APP_ID = "";
    public static String API_KEY = "";
    public static String MCH_ID = "";
}
