/*
 * Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo), which is not served (native
 * camera, encoder and licence). The camera is the device's: a recorder is ready only when the device reports
 * a camera of the chosen facing (Robolectric: ShadowCamera.addCameraInfo), else it reports
 * ERROR_SETUP_CAMERA_FAILED. No frames are encoded: a concatenation writes an empty file, an edit or transcode
 * copies the source unchanged. Media facts and frames come from MediaMetadataRetriever (a test can feed them
 * through Robolectric's ShadowMediaMetadataRetriever). Callbacks come on the main thread.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

/** One decoded frame of a video file. */
public class PLVideoFrame {
    private final Bitmap bitmap;
    private final int rotation;
    private final long timestampMs;

    PLVideoFrame(Bitmap bitmap, int rotation, long timestampMs) {
        this.bitmap = bitmap;
        this.rotation = rotation;
        this.timestampMs = timestampMs;
    }

    public int getWidth() { return bitmap.getWidth(); }
    public int getHeight() { return bitmap.getHeight(); }
    public Bitmap toBitmap() { return bitmap; }
    public int getRotation() { return rotation; }
    public long getTimestampMs() { return timestampMs; }
}
