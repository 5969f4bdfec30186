package com.belrorel.souge.widget.listener;

/**
 * Reports progress as the current value together with its maximum.
 */
public interface OnProgressBarListener {
    /**
     * 进度改变
     * @param current
     * @param max
     */
    void onProgressChange(int current, int max);
}
