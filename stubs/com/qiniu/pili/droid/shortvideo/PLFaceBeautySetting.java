/*
 * Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo), which is not served (native
 * camera, encoder and licence). The camera is the device's: a recorder is ready only when the device reports
 * a camera of the chosen facing (Robolectric: ShadowCamera.addCameraInfo), else it reports
 * ERROR_SETUP_CAMERA_FAILED. No frames are encoded: a concatenation writes an empty file, an edit or transcode
 * copies the source unchanged. Media facts and frames come from MediaMetadataRetriever (a test can feed them
 * through Robolectric's ShadowMediaMetadataRetriever). Callbacks come on the main thread.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {
    private float beautyLevel;
    private float whiten;
    private float redden;
    private boolean enable = true;

    public PLFaceBeautySetting(float beautyLevel, float whiten, float redden) {
        this.beautyLevel = beautyLevel;
        this.whiten = whiten;
        this.redden = redden;
    }

    public void setEnable(boolean enable) { this.enable = enable; }
    public boolean isEnable() { return enable; }
    public void setBeautyLevel(float v) { beautyLevel = v; }
    public float getBeautyLevel() { return beautyLevel; }
    public void setWhiten(float v) { whiten = v; }
    public float getWhiten() { return whiten; }
    public void setRedden(float v) { redden = v; }
    public float getRedden() { return redden; }
}
