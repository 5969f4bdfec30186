/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk), which is not served: no Honor push service exists
 * here, so calls complete as on a device without it (failure callbacks on the main thread).
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HonorPushClient {
    /** Code reported when the device has no Honor push service. */
    public static final int ERROR_NOT_SUPPORTED = 8002008;
    /** Test hook: whether the device has Honor push; none here. */
    public static boolean supported = false;
    /** Test hook: the token the service would hand out; none without the service. */
    public static String pushToken = null;
    /** What the app handed over. */
    public static boolean initialized;
    public static Boolean notificationCenterOn;

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return supported;
    }

    public void init(Context context, boolean autoInit) {
        initialized = true;
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (supported && pushToken != null) succeed(callback, pushToken);
        else fail(callback);
    }

    public void turnOnNotificationCenter(HonorPushCallback<Void> callback) {
        notificationCenterOn = true;
        if (supported) succeed(callback, null);
        else fail(callback);
    }

    public void turnOffNotificationCenter(HonorPushCallback<Void> callback) {
        notificationCenterOn = false;
        if (supported) succeed(callback, null);
        else fail(callback);
    }

    private static <T> void succeed(final HonorPushCallback<T> callback, final T value) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private static void fail(final HonorPushCallback<?> callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_NOT_SUPPORTED, "honor push not supported");
            }
        });
    }
}
