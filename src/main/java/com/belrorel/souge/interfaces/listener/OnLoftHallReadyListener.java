/*
 * Single callback asking the host to remove a detail fragment.
 */
package com.belrorel.souge.interfaces.listener;

public interface OnLoftHallReadyListener {
    void removeDetailFragment();
}
