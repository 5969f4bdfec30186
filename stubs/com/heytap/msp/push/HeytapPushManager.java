/*
 * Stand-in for the OPPO/Heytap push SDK (com.heytap.msp.push), which is not served: no Heytap push service
 * exists here, so calls complete as on a device without it. Only what the app uses.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    /** Test hook: whether the device has Heytap push; none here. */
    public static boolean supportPush = false;
    /** Test hook: the register id the service would hand out; none without the service. */
    public static String registerId = null;
    /** What the app handed over. */
    public static String appKey;
    public static String appSecret;
    public static boolean initialized;
    public static Boolean pushResumed;
    public static int getRegisterCalls;
    private static ICallBackResultService callback;

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    public static void register(final Context context, String key, String secret, final ICallBackResultService cb) {
        appKey = key;
        appSecret = secret;
        callback = cb;
        if (cb != null && !supportPush) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(-1, "push service not supported", context.getPackageName(), null);
                }
            });
        }
    }

    public static boolean isSupportPush(Context context) {
        return supportPush;
    }

    public static String getRegisterID() {
        return registerId;
    }

    /** Asks the service again for the register id; the answer would come to the callback's onRegister. */
    public static void getRegister() {
        getRegisterCalls++;
    }

    public static void resumePush() {
        pushResumed = true;
    }

    public static void pausePush() {
        pushResumed = false;
    }

    /** Test hook: delivers the service's register answer to the callback given to register(). */
    public static void deliverRegister(int code, String id) {
        if (code == 0) registerId = id;
        if (callback != null) callback.onRegister(code, id, null, null);
    }
}
