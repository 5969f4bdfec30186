/*
 * Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming), which is not served (native camera
 * capture, encoder, RTMP). The camera is the device's: resume() reports PREPARING then READY when the device
 * has a camera (Robolectric: ShadowCamera.addCameraInfo), else OPEN_CAMERA_FAIL. No RTMP server is here: a
 * started stream stays CONNECTING and its publish URL is kept in MediaStreamingManager.PUBLISHED; a test
 * delivers what the server would (STREAMING, DISCONNECTED, IOERROR...) with deliverState. States come on the
 * main thread.
 */
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID { CAMERA_FACING_BACK, CAMERA_FACING_FRONT, CAMERA_FACING_3RD }

    public enum PREVIEW_SIZE_LEVEL { SMALL, MEDIUM, LARGE }

    public enum PREVIEW_SIZE_RATIO { RATIO_4_3, RATIO_16_9 }

    public enum VIDEO_FILTER_TYPE { VIDEO_FILTER_NONE, VIDEO_FILTER_BEAUTY }

    public static class FaceBeautySetting {
        public float beautyLevel;
        public float whiten;
        public float redden;

        public FaceBeautySetting(float beautyLevel, float whiten, float redden) {
            this.beautyLevel = beautyLevel;
            this.whiten = whiten;
            this.redden = redden;
        }
    }

    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private PREVIEW_SIZE_LEVEL sizeLevel = PREVIEW_SIZE_LEVEL.MEDIUM;
    private PREVIEW_SIZE_RATIO sizeRatio = PREVIEW_SIZE_RATIO.RATIO_16_9;
    private String focusMode;
    private boolean continuousFocus, frontPreviewMirror, frontMirror, recordingHint, builtInFaceBeauty = true;
    private int resetTouchFocusDelayMs;
    private FaceBeautySetting faceBeautySetting;
    private VIDEO_FILTER_TYPE videoFilter = VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;

    /** The cameras of the device. */
    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public CameraStreamingSetting setCameraId(int id) { cameraId = id; return this; }
    public int getReqCameraId() { return cameraId; }
    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) { sizeLevel = level; return this; }
    public PREVIEW_SIZE_LEVEL getPrvSizeLevel() { return sizeLevel; }
    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) { sizeRatio = ratio; return this; }
    public PREVIEW_SIZE_RATIO getPrvSizeRatio() { return sizeRatio; }
    public CameraStreamingSetting setFocusMode(String mode) { focusMode = mode; return this; }
    public String getFocusMode() { return focusMode; }
    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) { continuousFocus = enabled; return this; }
    public CameraStreamingSetting setFrontCameraPreviewMirror(boolean mirror) { frontPreviewMirror = mirror; return this; }
    public CameraStreamingSetting setFrontCameraMirror(boolean mirror) { frontMirror = mirror; return this; }
    public CameraStreamingSetting setRecordingHint(boolean hint) { recordingHint = hint; return this; }
    public CameraStreamingSetting setResetTouchFocusDelayInMs(int ms) { resetTouchFocusDelayMs = ms; return this; }
    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) { builtInFaceBeauty = enabled; return this; }
    public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting setting) { faceBeautySetting = setting; return this; }
    public FaceBeautySetting getFaceBeautySetting() { return faceBeautySetting; }
    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE type) { videoFilter = type; return this; }
    public VIDEO_FILTER_TYPE getVideoFilter() { return videoFilter; }
}
