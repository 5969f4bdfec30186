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

/** Plays and saves an edit of one file; without a decoder the preview shows nothing and a save copies the source. */
public class PLShortVideoEditor {
    private final GLSurfaceView preview;
    private final PLVideoEditSetting setting;
    private PLVideoSaveListener saveListener;
    private PLVideoPlayerListener playerListener;
    private PLDisplayMode displayMode = PLDisplayMode.FIT;
    private String builtinFilter;
    private PLWatermarkSetting watermark;
    private String audioMixFile;
    private float fgVolume = 1f, bgVolume = 1f;
    private boolean playing;
    private int positionMs;

    public PLShortVideoEditor(GLSurfaceView preview, PLVideoEditSetting setting) {
        this.preview = preview;
        this.setting = setting;
    }

    public void setVideoSaveListener(PLVideoSaveListener listener) { saveListener = listener; }
    public void setVideoPlayerListener(PLVideoPlayerListener listener) { playerListener = listener; }
    public void setDisplayMode(PLDisplayMode mode) { displayMode = mode; }
    public PLDisplayMode getDisplayMode() { return displayMode; }
    public void setBuiltinFilter(String name) { builtinFilter = name; }
    public String getBuiltinFilter() { return builtinFilter; }
    public void setWatermark(PLWatermarkSetting setting) { watermark = setting; }
    public PLWatermarkSetting getWatermark() { return watermark; }
    public void setAudioMixFile(String path) { audioMixFile = path; }
    public String getAudioMixFile() { return audioMixFile; }
    public void setAudioMixVolume(float fg, float bg) { fgVolume = fg; bgVolume = bg; }
    public float getForegroundVolume() { return fgVolume; }
    public float getBackgroundVolume() { return bgVolume; }
    public boolean isPlaying() { return playing; }
    public int getPositionMs() { return positionMs; }

    /** The SDK's filter bundle: names only (nothing is drawn here), each with the app's plain icon. */
    private static final String[] FILTERS = {"none", "warm", "cool", "bright", "dark", "vivid", "soft", "mono",
            "sepia", "fade", "film", "retro"};

    public PLBuiltinFilter[] getBuiltinFilterList() {
        PLBuiltinFilter[] filters = new PLBuiltinFilter[FILTERS.length];
        for (int i = 0; i < filters.length; i++) filters[i] = new PLBuiltinFilter(FILTERS[i], "filters/none.png");
        return filters;
    }

    public void startPlayback(final PLVideoFilterListener listener) {
        playing = true;
        if (listener == null) return;
        Main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSurfaceCreated();
                listener.onSurfaceChanged(preview.getWidth(), preview.getHeight());
            }
        });
    }

    public void resumePlayback() { playing = true; }
    public void pausePlayback() { playing = false; }
    public void stopPlayback() { playing = false; positionMs = 0; }
    public void seekTo(int ms) { positionMs = ms; }

    public void save() {
        save(null);
    }

    /** Without an encoder the source is copied unchanged to the destination; the listener set before hears the result. */
    public void save(PLVideoFilterListener filterListener) {
        boolean ok = Main.copy(setting.getSourceFilepath(), setting.getDestFilepath());
        Main.finishSave(saveListener, ok, setting.getDestFilepath(), PLErrorCode.ERROR_IO);
    }
}
