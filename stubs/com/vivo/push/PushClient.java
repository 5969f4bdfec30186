/*
 * Stand-in for the vivo push SDK (com.vivo.push), which is not served: no vivo push service exists here,
 * so calls complete as on a device without it. Only what the app and its com/vivo/push patch files use.
 */
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

public class PushClient {
    /** State code vivo reports when the system does not support its push. */
    public static final int STATE_NOT_SUPPORTED = 101;
    /** Test hook: whether the device has vivo push; none here. */
    public static boolean supported = false;
    /** Test hook: the regId the vivo service would hand out; none without the service. */
    public static String regId = null;
    /** What the app handed over: the last config, and whether it asked push on (null: never asked). */
    public static PushConfig lastConfig;
    public static Boolean pushTurnedOn;

    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        lastConfig = config;
        if (config == null) {
            throw new VivoPushException("config is null");
        }
    }

    public boolean isSupport() {
        return supported;
    }

    public void turnOnPush(final IPushActionListener listener) {
        pushTurnedOn = true;
        report(listener);
    }

    public void turnOffPush(final IPushActionListener listener) {
        pushTurnedOn = false;
        report(listener);
    }

    private void report(final IPushActionListener listener) {
        if (listener == null) return;
        final int state = supported ? 0 : STATE_NOT_SUPPORTED;
        t.b(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(state);
            }
        });
    }

    public void getRegId(final IPushQueryActionListener listener) {
        if (listener == null) return;
        final String id = regId;
        t.b(new Runnable() {
            @Override
            public void run() {
                if (supported && id != null) listener.onSuccess(id);
                else listener.onFail(STATE_NOT_SUPPORTED);
            }
        });
    }
}
