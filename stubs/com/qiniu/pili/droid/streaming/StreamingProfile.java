/*
 * Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming), which is not served (native camera
 * capture, encoder, RTMP). The camera is the device's: resume() reports PREPARING then READY when the device
 * has a camera (Robolectric: ShadowCamera.addCameraInfo), else OPEN_CAMERA_FAIL. No RTMP server is here: a
 * started stream stays CONNECTING and its publish URL is kept in MediaStreamingManager.PUBLISHED; a test
 * delivers what the server would (STREAMING, DISCONNECTED, IOERROR...) with deliverState. States come on the
 * main thread.
 */
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

/** Encoding and publishing parameters; the publish URL is what a started stream goes to. */
public class StreamingProfile {
    public static final int VIDEO_QUALITY_LOW1 = 0, VIDEO_QUALITY_LOW2 = 1, VIDEO_QUALITY_LOW3 = 2,
            VIDEO_QUALITY_MEDIUM1 = 10, VIDEO_QUALITY_MEDIUM2 = 11, VIDEO_QUALITY_MEDIUM3 = 12,
            VIDEO_QUALITY_HIGH1 = 20, VIDEO_QUALITY_HIGH2 = 21, VIDEO_QUALITY_HIGH3 = 22;
    public static final int AUDIO_QUALITY_LOW1 = 0, AUDIO_QUALITY_LOW2 = 1, AUDIO_QUALITY_MEDIUM1 = 10,
            AUDIO_QUALITY_MEDIUM2 = 11, AUDIO_QUALITY_HIGH1 = 20, AUDIO_QUALITY_HIGH2 = 21;
    public static final int VIDEO_ENCODING_HEIGHT_240 = 0, VIDEO_ENCODING_HEIGHT_480 = 1,
            VIDEO_ENCODING_HEIGHT_544 = 2, VIDEO_ENCODING_HEIGHT_720 = 3, VIDEO_ENCODING_HEIGHT_1088 = 4;
    private static final int[] HEIGHTS = {240, 480, 544, 720, 1088};

    public enum ENCODING_ORIENTATION { PORT, LAND }

    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    public enum BitrateAdjustMode { Auto, Manual, Disable }

    public static class VideoEncodingSize {
        public final int width;
        public final int height;

        public VideoEncodingSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Sending statistics of a running stream. */
    public static class StreamStatus {
        public int totalAVBitrate;
        public int audioBitrate;
        public int videoBitrate;
        public double videoFps;
    }

    private String publishUrl;
    private int videoQuality = VIDEO_QUALITY_HIGH1;
    private int audioQuality = AUDIO_QUALITY_MEDIUM2;
    private int encodingSizeLevel = VIDEO_ENCODING_HEIGHT_480;
    private VideoEncodingSize preferredSize;
    private EncoderRCModes rcMode = EncoderRCModes.QUALITY_PRIORITY;
    private ENCODING_ORIENTATION orientation = ENCODING_ORIENTATION.PORT;
    private BitrateAdjustMode bitrateAdjustMode = BitrateAdjustMode.Auto;

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        if (url == null) throw new URISyntaxException("null", "publish url is null");
        new URI(url);
        publishUrl = url;
        return this;
    }

    public String getPublishUrl() { return publishUrl; }
    public StreamingProfile setVideoQuality(int quality) { videoQuality = quality; return this; }
    public int getVideoQuality() { return videoQuality; }
    public StreamingProfile setAudioQuality(int quality) { audioQuality = quality; return this; }
    public int getAudioQuality() { return audioQuality; }
    public StreamingProfile setEncodingSizeLevel(int level) { encodingSizeLevel = level; return this; }
    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) { preferredSize = new VideoEncodingSize(width, height); return this; }
    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) { rcMode = mode; return this; }
    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION o) { orientation = o; return this; }
    public ENCODING_ORIENTATION getEncodingOrientation() { return orientation; }
    public StreamingProfile setBitrateAdjustMode(BitrateAdjustMode mode) { bitrateAdjustMode = mode; return this; }

    /** The encoding size for a preview ratio: the preferred size if set, else the size level's height. */
    public VideoEncodingSize getVideoEncodingSize(CameraStreamingSetting.PREVIEW_SIZE_RATIO ratio) {
        if (preferredSize != null) return preferredSize;
        int h = HEIGHTS[Math.max(0, Math.min(HEIGHTS.length - 1, encodingSizeLevel))];
        int w = ratio == CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_4_3 ? h * 4 / 3 : h * 16 / 9;
        w = (w + 15) / 16 * 16;
        return orientation == ENCODING_ORIENTATION.PORT ? new VideoEncodingSize(h, w) : new VideoEncodingSize(w, h);
    }
}
