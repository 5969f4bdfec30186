/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served: the WeChat and QQ apps that
 * it hands shares to are hosts that are not here. Each share is kept in ShareAction.SHARED for a test to
 * read, and the listener hears onStart then onError (the platform app is not installed) on the main thread.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
