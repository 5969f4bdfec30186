/*
 * Stand-in for the vivo push SDK (com.vivo.push), which is not served: no vivo push service exists here,
 * so calls complete as on a device without it. Only what the app and its com/vivo/push patch files use.
 */
package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

/** Runs callbacks on the main thread, as the SDK delivers them. */
public final class t {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void b(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else MAIN.post(runnable);
    }
}
