/*
 * Stand-in for the game's native library (the Cocos2d-x engine and the Lua side, not rebuilt):
 * every native method that the Java code calls logs its name and arguments through
 * android.util.Log (tag "native"), so runs and tests see what the native side received.
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "native"), (*env)->NewStringUTF(env, message));
}

static void logStrings(JNIEnv *env, const char *name, int count, jstring *args) {
    char message[2048];
    int length = snprintf(message, sizeof message, "%s(", name);
    for (int i = 0; i < count && length < (int) sizeof message; i++) {
        const char *text = args[i] ? (*env)->GetStringUTFChars(env, args[i], NULL) : NULL;
        length += snprintf(message + length, sizeof message - length, "%s%s", i ? "," : "", text ? text : "null");
        if (text) (*env)->ReleaseStringUTFChars(env, args[i], text);
    }
    if (length < (int) sizeof message) snprintf(message + length, sizeof message - length, ")");
    logCall(env, message);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AppActivity_setSDKType(JNIEnv *env, jclass cls, jint type) {
    char message[64];
    snprintf(message, sizeof message, "setSDKType(%d)", type);
    logCall(env, message);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AppActivity_gameComesToForeground(JNIEnv *env, jclass cls) {
    logCall(env, "gameComesToForeground()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AppActivity_getBattery(JNIEnv *env, jclass cls, jint level, jint scale) {
    char message[64];
    snprintf(message, sizeof message, "getBattery(%d,%d)", level, scale);
    logCall(env, message);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AppActivity_changeDownloadState(JNIEnv *env, jclass cls, jstring type) {
    logStrings(env, "changeDownloadState", 1, &type);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AppActivity_IconSelectReturn(JNIEnv *env, jclass cls, jstring path) {
    logStrings(env, "IconSelectReturn", 1, &path);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AppActivity_ScanQRCodeReturn(JNIEnv *env, jclass cls, jstring code) {
    logStrings(env, "ScanQRCodeReturn", 1, &code);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AppActivity_ReegionalismReturn(JNIEnv *env, jclass cls, jstring index,
        jstring city, jstring county, jstring town) {
    jstring args[] = {index, city, county, town};
    logStrings(env, "ReegionalismReturn", 4, args);
}

JNIEXPORT void JNICALL Java_com_belvanix_sdk_GameSDK_SDKLoginSuccess(JNIEnv *env, jclass cls, jstring uin, jstring uid,
        jstring session, jstring channelUid, jstring ext) {
    jstring args[] = {uin, uid, session, channelUid, ext};
    logStrings(env, "SDKLoginSuccess", 5, args);
}
