/*
 * Holds a static toast helper that posts the toast to the activity's UI thread, so it can be
 * called from background callbacks.
 */
package com.belrorel.souge.ui.live.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * 直播模块的小工具
 */
public class Util {

    /**
     * 在主线程弹出短提示；页面已关闭时不弹
     */
    public static void showToast(final Activity activity, final String msg) {
        // No toast is shown for a null or finishing activity; this check runs on the calling
        // thread, before anything is posted.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
