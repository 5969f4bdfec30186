/*
 * Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo), which is not served (native
 * camera, encoder and licence). The camera is the device's: a recorder is ready only when the device reports
 * a camera of the chosen facing (Robolectric: ShadowCamera.addCameraInfo), else it reports
 * ERROR_SETUP_CAMERA_FAILED. No frames are encoded: a concatenation writes an empty file, an edit or transcode
 * copies the source unchanged. Media facts and frames come from MediaMetadataRetriever (a test can feed them
 * through Robolectric's ShadowMediaMetadataRetriever). Callbacks come on the main thread.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {
    private long maxRecordDuration = 10 * 1000;
    private String videoCacheDir;
    private String videoFilepath;

    public PLRecordSetting setMaxRecordDuration(long ms) { maxRecordDuration = ms; return this; }
    public long getMaxRecordDuration() { return maxRecordDuration; }
    public PLRecordSetting setVideoCacheDir(String dir) { videoCacheDir = dir; return this; }
    public String getVideoCacheDir() { return videoCacheDir; }
    public PLRecordSetting setVideoFilepath(String path) { videoFilepath = path; return this; }
    public String getVideoFilepath() { return videoFilepath; }
}
