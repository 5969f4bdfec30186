/*
 * Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo), which is not served (native
 * camera, encoder and licence). The camera is the device's: a recorder is ready only when the device reports
 * a camera of the chosen facing (Robolectric: ShadowCamera.addCameraInfo), else it reports
 * ERROR_SETUP_CAMERA_FAILED. No frames are encoded: a concatenation writes an empty file, an edit or transcode
 * copies the source unchanged. Media facts and frames come from MediaMetadataRetriever (a test can feed them
 * through Robolectric's ShadowMediaMetadataRetriever). Callbacks come on the main thread.
 */
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/** Records sections from the device camera and joins them; the preview shows nothing. */
public class PLShortVideoRecorder {
    private PLRecordStateListener stateListener;
    private PLFocusListener focusListener;
    private PLCameraSetting cameraSetting;
    private PLRecordSetting recordSetting;
    private PLVideoEncodeSetting videoEncodeSetting;
    private PLFaceBeautySetting faceBeautySetting;
    private final Deque<Long> sections = new ArrayDeque<>();
    private long totalMs;
    private long sectionStart = -1;
    private boolean ready;
    private double recordSpeed = 1.0;
    private int exposureCompensation;
    private String musicFile;

    public void setRecordStateListener(PLRecordStateListener listener) { stateListener = listener; }
    public void setFocusListener(PLFocusListener listener) { focusListener = listener; }

    public void prepare(GLSurfaceView preview, PLCameraSetting camera, PLMicrophoneSetting microphone,
                        PLVideoEncodeSetting videoEncode, PLAudioEncodeSetting audioEncode,
                        PLFaceBeautySetting faceBeauty, PLRecordSetting record) {
        this.cameraSetting = camera;
        this.faceBeautySetting = faceBeauty;
        this.recordSetting = record;
        this.videoEncodeSetting = videoEncode;
    }

    /** Opens the camera: ready if the device has one of the chosen facing, else ERROR_SETUP_CAMERA_FAILED. */
    public void resume() {
        final boolean hasCamera = cameraSetting != null && PLCameraSetting.hasCameraFacing(cameraSetting.getCameraId());
        ready = hasCamera;
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener == null) return;
                if (hasCamera) stateListener.onReady();
                else stateListener.onError(PLErrorCode.ERROR_SETUP_CAMERA_FAILED);
            }
        });
    }

    public void pause() {
        if (sectionStart >= 0) endSection();
        ready = false;
    }

    public void destroy() {
        ready = false;
        sections.clear();
        totalMs = 0;
    }

    public boolean isFlashSupport() { return false; }
    public boolean setFlashEnabled(boolean enabled) { return false; }
    public void switchCamera() {
        if (cameraSetting == null) return;
        cameraSetting.setCameraId(cameraSetting.getCameraId() == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
                ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
        resume();
    }
    public void setRecordSpeed(double speed) { recordSpeed = speed; }
    public double getRecordSpeed() { return recordSpeed; }
    public void setExposureCompensation(int value) { exposureCompensation = value; }
    public void setMusicFile(String path) { musicFile = path; }
    public String getMusicFile() { return musicFile; }
    public void updateFaceBeautySetting(PLFaceBeautySetting setting) { faceBeautySetting = setting; }
    public PLFaceBeautySetting getFaceBeautySetting() { return faceBeautySetting; }
    public int getSectionCount() { return sections.size(); }

    public void manualFocus(int indicatorWidth, int indicatorHeight, final int x, final int y) {
        final PLFocusListener l = focusListener;
        if (l == null) return;
        final boolean ok = ready;
        Main.post(new Runnable() {
            @Override
            public void run() {
                l.onManualFocusStart(ok);
                l.onManualFocusStop(ok);
            }
        });
    }

    public boolean beginSection() {
        if (!ready || sectionStart >= 0 || recordSetting == null || totalMs >= recordSetting.getMaxRecordDuration()) return false;
        sectionStart = SystemClock.uptimeMillis();
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onRecordStarted();
            }
        });
        return true;
    }

    public boolean endSection() {
        if (sectionStart < 0) return false;
        final long inc = Math.min(SystemClock.uptimeMillis() - sectionStart, recordSetting.getMaxRecordDuration() - totalMs);
        sectionStart = -1;
        if (inc > 0) {
            sections.push(inc);
            totalMs += inc;
        }
        final long total = totalMs;
        final int count = sections.size();
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener == null) return;
                stateListener.onRecordStopped();
                if (inc > 0) stateListener.onSectionIncreased(inc, total, count);
                else stateListener.onDurationTooShort();
            }
        });
        return true;
    }

    public boolean deleteLastSection() {
        if (sections.isEmpty() || sectionStart >= 0) return false;
        final long dec = sections.pop();
        totalMs -= dec;
        final long total = totalMs;
        final int count = sections.size();
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onSectionDecreased(dec, total, count);
            }
        });
        return true;
    }

    /**
     * Joins the sections into the record setting's file; no camera frames were encoded, so it is empty, and it reads
     * as a video of the sections' length at the encoding size (Main.recorded).
     */
    public void concatSections(PLVideoSaveListener listener) {
        String path = recordSetting == null ? null : recordSetting.getVideoFilepath();
        boolean ok = false;
        if (!sections.isEmpty() && path != null) {
            File out = new File(path);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            try {
                ok = out.exists() || out.createNewFile();
            } catch (IOException e) {
                ok = false;
            }
            if (ok) {
                PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL level = videoEncodeSetting == null
                        ? PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_1
                        : videoEncodeSetting.getEncodingSizeLevel();
                // the level's lines, e.g. 480P_1: 480 wide and high; the _2 levels are 4:3 wide
                int lines = Integer.parseInt(level.name().replaceAll("\\D*(\\d+)P_(\\d)$", "$1"));
                int width = level.name().endsWith("_2") ? lines * 4 / 3 : lines;
                Main.recorded(path, totalMs, width, lines);
            }
        }
        Main.finishSave(listener, ok, path, sections.isEmpty() ? PLErrorCode.ERROR_NO_VIDEO_TRACK : PLErrorCode.ERROR_IO);
    }

    public void cancelConcat() {
    }
}
