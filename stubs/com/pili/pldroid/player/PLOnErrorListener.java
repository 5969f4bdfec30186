/*
 * Stand-in for PLDroidPlayer (com.pili.pldroid.player), which is not served (native decoder); the video view,
 * widget/PLVideoTextureView, says how it plays.
 */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    int ERROR_CODE_IO_ERROR = -3;
    int ERROR_CODE_OPEN_FAILED = -2;

    boolean onError(int errorCode);
}
