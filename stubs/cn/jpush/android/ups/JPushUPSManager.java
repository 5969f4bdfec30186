/*
 * Stand-in for the JPush / JCore SDK (cn.jpush.android, cn.jiguang), which is not served: no JPush server is
 * reachable here, so nothing registers; what the app hands over (alias, stop/resume, opened reports) is kept
 * in static fields a test can read.
 */
package cn.jpush.android.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushUPSManager {
    /** Return code when the push service cannot be reached. */
    public static final int ERROR_UNREACHABLE = -1;
    /** What the app handed over: whether it asked push on. */
    public static Boolean turnedOn;

    public static void turnOnPush(Context context, final UPSTurnCallBack callback) {
        turnedOn = true;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new TokenResult(null, ERROR_UNREACHABLE));
            }
        });
    }
}
