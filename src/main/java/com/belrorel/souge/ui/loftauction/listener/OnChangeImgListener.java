/*
 * Callback that hands its receiver a new image URL string.
 */
package com.belrorel.souge.ui.loftauction.listener;

public interface OnChangeImgListener {
    void updatePigeonUrl(String url);
}
