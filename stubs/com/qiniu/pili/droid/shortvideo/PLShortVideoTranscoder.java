/*
 * Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo), which is not served (native
 * camera, encoder and licence). The camera is the device's: a recorder is ready only when the device reports
 * a camera of the chosen facing (Robolectric: ShadowCamera.addCameraInfo), else it reports
 * ERROR_SETUP_CAMERA_FAILED. No frames are encoded: a concatenation writes an empty file, an edit or transcode
 * copies the source unchanged. Media facts and frames come from MediaMetadataRetriever (a test can feed them
 * through Robolectric's ShadowMediaMetadataRetriever). Callbacks come on the main thread.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PLShortVideoTranscoder {
    /** A transcode the app asked for: target size and bitrate, source and destination. */
    public static class Request {
        public final String src, dst;
        public final int width, height, bitrate;

        Request(String src, String dst, int width, int height, int bitrate) {
            this.src = src;
            this.dst = dst;
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
        }
    }

    public static final List<Request> REQUESTS = new ArrayList<>();
    private final String src;
    private final String dst;

    public PLShortVideoTranscoder(Context context, String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    /** Without an encoder the source is copied unchanged to the destination. */
    public boolean transcode(int width, int height, int bitrate, PLVideoSaveListener listener) {
        REQUESTS.add(new Request(src, dst, width, height, bitrate));
        boolean ok = Main.copy(src, dst);
        Main.finishSave(listener, ok, dst, PLErrorCode.ERROR_IO);
        return true;
    }
}
