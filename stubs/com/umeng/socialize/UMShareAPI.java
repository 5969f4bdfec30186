/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served: the WeChat and QQ apps that
 * it hands shares to are hosts that are not here. Each share is kept in ShareAction.SHARED for a test to
 * read, and the listener hears onStart then onError (the platform app is not installed) on the main thread.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** A platform app would answer here; none is installed, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
