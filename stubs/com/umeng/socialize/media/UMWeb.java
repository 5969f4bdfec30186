/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served: the WeChat and QQ apps that
 * it hands shares to are hosts that are not here. Each share is kept in ShareAction.SHARED for a test to
 * read, and the listener hears onStart then onError (the platform app is not installed) on the main thread.
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
