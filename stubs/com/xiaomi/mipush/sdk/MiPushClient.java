/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush / com.xiaomi.channel), which is not served: no MiPush
 * service exists here, so calls complete as on a device without it. Only what the app uses.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    /** Test hook: the regId the service would hand out; none without the service. */
    public static String regId = null;
    /** What the app handed over. */
    public static String appId;
    public static String appKey;
    public static Boolean pushResumed;

    public static void registerPush(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static String getRegId(Context context) {
        return regId;
    }

    public static void resumePush(Context context, String category) {
        pushResumed = true;
    }

    public static void pausePush(Context context, String category) {
        pushResumed = false;
    }
}
