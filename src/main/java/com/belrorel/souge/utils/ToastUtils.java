/*
 * Shows toasts through the application context from Utils.getContext, keeping only the latest one
 * on screen by cancelling the previous toast held in sToast before showing a new one; null or
 * empty text shows nothing.
 */
package com.belrorel.souge.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 用 Application Context 显示的 toast（需先 Utils.init）。新的 toast 会取消上一个。
 * 名字带 Safe 的可在任意线程调用。
 */
public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void showShortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showShortToastSafe(final String text) {
        // Already on the main thread the toast is shown at once; from any other thread the call is
        // posted to the main looper's handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showShortToast(text);
        } else {
            HANDLER.post(() -> showShortToast(text));
        }
    }

    private static void show(String text, int duration) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(Utils.getContext(), text, duration);
        sToast.show();
    }
}
