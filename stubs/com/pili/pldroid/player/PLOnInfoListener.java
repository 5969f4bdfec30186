/*
 * Stand-in for PLDroidPlayer (com.pili.pldroid.player), which is not served (native decoder); the video view,
 * widget/PLVideoTextureView, says how it plays.
 */
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    void onInfo(int what, int extra);
}
