/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served: the WeChat and QQ apps that
 * it hands shares to are hosts that are not here. Each share is kept in ShareAction.SHARED for a test to
 * read, and the listener hears onStart then onError (the platform app is not installed) on the main thread.
 */
package com.umeng.socialize.media;

/** What a share carries besides its text: title, description and thumbnail. */
public abstract class BaseMediaObject {
    private String title;
    private String description;
    private UMImage thumb;

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }
    public void setThumb(UMImage thumb) { this.thumb = thumb; }
    public UMImage getThumb() { return thumb; }
}
