/*
 * Stand-in for PLDroidPlayer (com.pili.pldroid.player), which is not served (native decoder); the video view,
 * widget/PLVideoTextureView, says how it plays.
 */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
