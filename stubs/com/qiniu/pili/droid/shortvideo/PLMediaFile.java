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
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

/**
 * Facts and frames of a local video file, read through MediaMetadataRetriever; null/0 when it can't be read.
 * An edit or transcode made here reads as its source, a joined recording as its sections' length at the
 * encoding size. A frame at a time with no picture fed in is a plain
 * black one of the video's size.
 */
public class PLMediaFile {
    private static final int FRAME_INTERVAL_MS = 1000 / 30;
    private final String path;
    private MediaMetadataRetriever retriever;

    public PLMediaFile(String path) {
        this.path = path;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(Main.source(path));
            retriever = r;
        } catch (RuntimeException e) {
            retriever = null;
        }
    }

    public String getFilepath() {
        return path;
    }

    private long meta(int key) {
        long v = retrieved(key);
        long[] recording = v != 0 ? null : Main.recording(path);
        if (recording == null) return v;
        // a recording joined here: its sections' length at the encoding size
        if (key == MediaMetadataRetriever.METADATA_KEY_DURATION) return recording[0];
        if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) return recording[1];
        if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) return recording[2];
        return 0;
    }

    private long retrieved(int key) {
        if (retriever == null) return 0;
        try {
            String v = retriever.extractMetadata(key);
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public long getDurationMs() { return meta(MediaMetadataRetriever.METADATA_KEY_DURATION); }
    public int getVideoWidth() { return (int) meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); }
    public int getVideoHeight() { return (int) meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT); }
    public int getVideoBitrate() { return (int) meta(MediaMetadataRetriever.METADATA_KEY_BITRATE); }
    public int getVideoRotation() { return (int) meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION); }

    public PLVideoFrame getVideoFrameByIndex(int index, boolean keyFrame) {
        return getVideoFrameByTime((long) index * FRAME_INTERVAL_MS, keyFrame);
    }

    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame) {
        return getVideoFrameByTime(timeMs, keyFrame, 0, 0);
    }

    /** A frame near timeMs, scaled to width x height when both are positive. */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame, int width, int height) {
        if (retriever == null) return null;
        Bitmap bitmap;
        try {
            bitmap = retriever.getFrameAtTime(timeMs * 1000,
                    keyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            return null;
        }
        if (bitmap == null) {
            // a readable video (one whose size the retriever reports) decodes to a frame at any time:
            // a plain one of the video's own size where no picture was fed in
            if (getVideoWidth() <= 0 || getVideoHeight() <= 0) return null;
            bitmap = Bitmap.createBitmap(getVideoWidth(), getVideoHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
        }
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return new PLVideoFrame(bitmap, getVideoRotation(), timeMs);
    }

    public void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
    }
}
