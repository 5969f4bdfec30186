/*
 * Sets up a horizontal progress dialog in its constructor: range 0 to 100, a fixed message,
 * cancelable with Back but not by an outside tap.
 */
package com.belrorel.souge.ui.video.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 视频合成/处理时的进度弹窗：0-100 的横向进度，可取消（取消时由调用方停止处理）。
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
        setMessage("处理中...");
        // Back cancels the dialog, while an outside tap does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
