package com.belrorel.souge.view.impl.video.listener;

/**
 * Item的进入播放器点击监听模块
 */
public interface OnClickBgListener {
    /**
     * item点击
     */
    void clickBg();
}
