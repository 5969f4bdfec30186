/*
 * Stand-in for the JPush / JCore SDK (cn.jpush.android, cn.jiguang), which is not served: no JPush server is
 * reachable here, so nothing registers; what the app hands over (alias, stop/resume, opened reports) is kept
 * in static fields a test can read.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    /** What the app handed over: whether JCore may collect (null: never set). */
    public static Boolean auth;

    public static void setAuth(Context context, boolean value) {
        auth = value;
    }
}
