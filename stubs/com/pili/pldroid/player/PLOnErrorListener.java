/*
 * Stand-in for PLDroidPlayer (com.pili.pldroid.player), which is not served (native decoder). The video
 * view is a real view that keeps the player's state but shows no picture: the stream is remote and nothing
 * is on the other side, so after start() it stays buffering until a test delivers what the stream would
 * (PLVideoTextureView.deliverPrepared / deliverCompletion / deliverError). Opened paths are kept in
 * PLVideoTextureView.OPENED. Callbacks come on the main thread.
 */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    int ERROR_CODE_IO_ERROR = -3;
    int ERROR_CODE_OPEN_FAILED = -2;

    boolean onError(int errorCode);
}
