/*
 * Stand-in for libGCloudVoice (the voice SDK, not rebuilt): AppActivity loads it, and no Java code
 * here calls into it, so it is empty.
 */
typedef int GCloudVoiceEmpty;
