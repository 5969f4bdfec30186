/*
 * Subclass that only forwards its Activity to the same-named listener in utils.listener and adds
 * no behaviour of its own.
 */
package com.belrorel.souge.utils;

import android.app.Activity;

/**
 * 软键盘弹出/收起的监听，同 utils.listener.SoftKeyBoardListener（此包下的页面沿用此名）。
 */
public class SoftKeyBoardListener extends com.belrorel.souge.utils.listener.SoftKeyBoardListener {

    public SoftKeyBoardListener(Activity activity) {
        super(activity);
    }
}
