/*
 * Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming), which is not served (native camera
 * capture, encoder, RTMP). The camera is the device's: resume() reports PREPARING then READY when the device
 * has a camera (Robolectric: ShadowCamera.addCameraInfo), else OPEN_CAMERA_FAIL. No RTMP server is here: a
 * started stream stays CONNECTING and its publish URL is kept in MediaStreamingManager.PUBLISHED; a test
 * delivers what the server would (STREAMING, DISCONNECTED, IOERROR...) with deliverState. States come on the
 * main thread.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class WatermarkSetting {
    public enum WATERMARK_SIZE { LARGE, MEDIUM, SMALL }

    public enum WATERMARK_LOCATION { NORTH_WEST, NORTH_EAST, SOUTH_WEST, SOUTH_EAST }

    private int resourceId;
    private int alpha = 255;
    private WATERMARK_SIZE size = WATERMARK_SIZE.MEDIUM;
    private WATERMARK_LOCATION location = WATERMARK_LOCATION.NORTH_EAST;
    private float customX = -1, customY = -1;

    public WatermarkSetting(Context context) {
    }

    public WatermarkSetting setResourceId(int id) { resourceId = id; return this; }
    public int getResourceId() { return resourceId; }
    public WatermarkSetting setAlpha(int alpha) { this.alpha = alpha; return this; }
    public int getAlpha() { return alpha; }
    public WatermarkSetting setSize(WATERMARK_SIZE size) { this.size = size; return this; }
    public WATERMARK_SIZE getSize() { return size; }
    public WatermarkSetting setLocation(WATERMARK_LOCATION location) { this.location = location; return this; }
    public WATERMARK_LOCATION getLocation() { return location; }
    public WatermarkSetting setCustomPosition(float x, float y) { customX = x; customY = y; return this; }
    public float getCustomX() { return customX; }
    public float getCustomY() { return customY; }
}
