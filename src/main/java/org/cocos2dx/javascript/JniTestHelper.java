/*
 * Declares static methods implemented in native code through JNI, passing ints, strings and a
 * float to the native side; each call throws UnsatisfiedLinkError unless the native library is
 * loaded.
 */
package org.cocos2dx.javascript;

public class JniTestHelper {
    public static native void soundControl(int isMusicOn);

    public static native void saveLocal(String key,String paramString);

    public static native void TalkingDataProcess(String paramString);

    public static native void InitPlugFinished(String paramString);

    public static native void adjustEvent(String Token,String json);

    public static native void adjustTrackRevenue(float value);
}
