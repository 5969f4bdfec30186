/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served: the WeChat and QQ apps that
 * it hands shares to are hosts that are not here. Each share is kept in ShareAction.SHARED for a test to
 * read, and the listener hears onStart then onError (the platform app is not installed) on the main thread.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/** An image to share, from a resource id, a URL, a file, a bitmap or encoded bytes. */
public class UMImage extends BaseMediaObject {
    private int resId;
    private String url;
    private File file;
    private Bitmap bitmap;
    private byte[] bytes;

    public UMImage(Context context, int resId) { this.resId = resId; }
    public UMImage(Context context, String url) { this.url = url; }
    public UMImage(Context context, File file) { this.file = file; }
    public UMImage(Context context, Bitmap bitmap) { this.bitmap = bitmap; }
    public UMImage(Context context, byte[] bytes) { this.bytes = bytes; }

    public int getResId() { return resId; }
    public String asUrlImage() { return url; }
    public File asFileImage() { return file; }
    public Bitmap asBitmap() { return bitmap; }
    public byte[] asBinImage() { return bytes; }
}
