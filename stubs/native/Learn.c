/*
 * Stand-in for the game's card-playing AI (libLearn, which would outgrow all its callers): the
 * answer is the hand's smallest card, by the card's value in its low four bits, as two hex digits,
 * and empty for an empty hand.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jbyteArray JNICALL Java_com_galdaro_extension_learnNative_aiThinkDeeply(JNIEnv *env, jclass cls,
        jbyte roleFarmer, jbyteArray input, jbyteArray farmerCards, jbyteArray landlordCards, jbyte getWinPath) {
    jsize count = (*env)->GetArrayLength(env, input);
    jbyte *cards = (*env)->GetByteArrayElements(env, input, NULL);
    unsigned char best = 0;
    for (jsize i = 0; i < count; i++) {
        if (i == 0 || (cards[i] & 0x0f) < (best & 0x0f)) {
            best = (unsigned char) cards[i];
        }
    }
    (*env)->ReleaseByteArrayElements(env, input, cards, JNI_ABORT);
    char answer[3];
    snprintf(answer, sizeof answer, "%02x", best);
    jsize length = count > 0 ? 2 : 0;
    jbyteArray result = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, result, 0, length, (const jbyte *) answer);
    return result;
}
