/*
 * Stand-in for the vivo push SDK (com.vivo.push), which is not served: no vivo push service exists here,
 * so calls complete as on a device without it. Only what the app and its com/vivo/push patch files use.
 */
package com.vivo.push.g;

import android.content.Context;

import com.vivo.push.sdk.PushMessageCallback;

/** Handler of one received command: a(command) hands it to the app's callback b with context a_4. */
public abstract class aa implements Runnable {
    protected Context a_4;
    protected PushMessageCallback b;
    private final com.vivo.push.v command;

    aa(com.vivo.push.v command) {
        this.command = command;
    }

    public final void a(Context context, PushMessageCallback callback) {
        this.a_4 = context;
        this.b = callback;
    }

    @Override
    public final void run() {
        if (a_4 != null && b != null) {
            a(command);
        }
    }

    protected abstract void a(com.vivo.push.v command);
}
