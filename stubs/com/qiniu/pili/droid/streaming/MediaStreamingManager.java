/*
 * Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming), which is not served (native camera
 * capture, encoder, RTMP). The camera is the device's: resume() reports PREPARING then READY when the device
 * has a camera (Robolectric: ShadowCamera.addCameraInfo), else OPEN_CAMERA_FAIL. No RTMP server is here: a
 * started stream stays CONNECTING and its publish URL is kept in MediaStreamingManager.PUBLISHED; a test
 * delivers what the server would (STREAMING, DISCONNECTED, IOERROR...) with deliverState. States come on the
 * main thread. A tap to focus (doSingleTapUp) shows the app's focus indicator centred at the tap, within its
 * layout's parent, until the focus is done (a second later), as the SDK shows the view handed to
 * setFocusAreaIndicator; the app's layout keeps it hidden until then.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class MediaStreamingManager {
    /** Every publish URL a stream was started to, in order. */
    public static final List<String> PUBLISHED = new ArrayList<>();
    private static MediaStreamingManager last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final GLSurfaceView preview;
    private final AVCodecType codecType;
    private CameraStreamingSetting cameraSetting;
    private StreamingProfile profile;
    private WatermarkSetting watermark;
    private StreamingStateChangedListener stateListener;
    private StreamingSessionListener sessionListener;
    private StreamStatusCallback statusCallback;
    private AudioSourceCallback audioSourceCallback;
    private SurfaceTextureCallback surfaceTextureCallback;
    private CameraStreamingSetting.FaceBeautySetting faceBeauty;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE filterType;
    private boolean ready;
    private boolean streaming;
    private int zoom;
    private ViewGroup focusLayout;
    private View focusIndicator;
    private final Runnable focusDone = new Runnable() {
        @Override
        public void run() {
            if (focusIndicator != null) focusIndicator.setVisibility(View.INVISIBLE);
        }
    };

    public MediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType codecType) {
        this.preview = preview;
        this.codecType = codecType;
        last = this;
    }

    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone,
                           WatermarkSetting watermark, StreamingProfile profile) {
        this.cameraSetting = camera;
        this.watermark = watermark;
        this.profile = profile;
        if (camera != null) {
            faceBeauty = camera.getFaceBeautySetting();
            filterType = camera.getVideoFilter();
        }
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener l) { stateListener = l; }
    public void setStreamingSessionListener(StreamingSessionListener l) { sessionListener = l; }
    public void setStreamStatusCallback(StreamStatusCallback c) { statusCallback = c; }
    public void setAudioSourceCallback(AudioSourceCallback c) { audioSourceCallback = c; }
    public void setSurfaceTextureCallback(SurfaceTextureCallback c) { surfaceTextureCallback = c; }
    public WatermarkSetting getWatermarkSetting() { return watermark; }
    public AVCodecType getCodecType() { return codecType; }
    public boolean isStreaming() { return streaming; }

    /** Opens the device camera. */
    public boolean resume() {
        final boolean hasCamera = CameraStreamingSetting.getNumberOfCameras() > 0;
        ready = hasCamera;
        state(StreamingState.PREPARING, null);
        state(hasCamera ? StreamingState.READY : StreamingState.OPEN_CAMERA_FAIL, null);
        return hasCamera;
    }

    public void pause() {
        ready = false;
        if (streaming) {
            streaming = false;
            state(StreamingState.SHUTDOWN, null);
        }
    }

    public void destroy() {
        ready = false;
        streaming = false;
    }

    /** Starts pushing to the profile's publish URL; with no server it stays CONNECTING. */
    public boolean startStreaming() {
        if (!ready || profile == null || profile.getPublishUrl() == null) return false;
        if (streaming) return true;
        streaming = true;
        PUBLISHED.add(profile.getPublishUrl());
        state(StreamingState.CONNECTING, null);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) return false;
        streaming = false;
        state(StreamingState.SHUTDOWN, null);
        return true;
    }

    public int getMaxZoom() { return 0; }
    public boolean isZoomSupported() { return false; }
    public void setZoomValue(int value) { zoom = value; }
    public void setFocusAreaIndicator(ViewGroup layout, View indicator) {
        focusLayout = layout;
        focusIndicator = indicator;
    }

    /** Focuses the camera at the tap: the indicator shows there until the focus is done. */
    public void doSingleTapUp(int x, int y) {
        if (!ready || focusLayout == null || focusIndicator == null) return;
        ViewParent parent = focusLayout.getParent();
        if (focusLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && parent instanceof View) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) focusLayout.getLayoutParams();
            int width = focusLayout.getWidth();
            int height = focusLayout.getHeight();
            params.leftMargin = Math.max(0, Math.min(x - width / 2, ((View) parent).getWidth() - width));
            params.topMargin = Math.max(0, Math.min(y - height / 2, ((View) parent).getHeight() - height));
            focusLayout.setLayoutParams(params);
        }
        focusIndicator.setVisibility(View.VISIBLE);
        main.removeCallbacks(focusDone);
        main.postDelayed(focusDone, 1000);
    }
    public void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) { faceBeauty = setting; }
    public CameraStreamingSetting.FaceBeautySetting getFaceBeautySetting() { return faceBeauty; }
    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) { filterType = type; }
    public CameraStreamingSetting.VIDEO_FILTER_TYPE getVideoFilterType() { return filterType; }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID id) {
        if (!ready) return false;
        state(StreamingState.CAMERA_SWITCHED, id.ordinal());
        return true;
    }

    private void state(final StreamingState s, final Object extra) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onStateChanged(s, extra);
            }
        });
    }

    /** Test hook: a state the server side would cause (STREAMING, DISCONNECTED, IOERROR...) for the newest manager. */
    public static void deliverState(StreamingState s, Object extra) {
        MediaStreamingManager m = last;
        if (m == null) return;
        if (s == StreamingState.DISCONNECTED || s == StreamingState.IOERROR || s == StreamingState.SHUTDOWN) {
            m.streaming = false;
        }
        m.state(s, extra);
    }
}
