/*
 * Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming), which is not served (native camera
 * capture, encoder, RTMP). The camera is the device's: resume() reports PREPARING then READY when the device
 * has a camera (Robolectric: ShadowCamera.addCameraInfo), else OPEN_CAMERA_FAIL. No RTMP server is here: a
 * started stream stays CONNECTING and its publish URL is kept in MediaStreamingManager.PUBLISHED; a test
 * delivers what the server would (STREAMING, DISCONNECTED, IOERROR...) with deliverState. States come on the
 * main thread.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    /** What the app handed over. */
    public static boolean initialized;
    public static String uid;
    public static int logLevel;

    public static void init(Context context, String userId) {
        initialized = true;
        uid = userId;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void updateUid(String userId) {
        uid = userId;
    }
}
