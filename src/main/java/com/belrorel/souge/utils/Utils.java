/*
 * Holds the process-wide application context, with fallbacks for when init has not run, plus a
 * dp-to-pixel conversion and a shared click throttle.
 */
package com.belrorel.souge.utils;

import android.content.Context;
import android.os.SystemClock;

import com.belrorel.souge.model.TaskManager;

/**
 * 全局 Context 的持有者（Application.onCreate 中 init），以及 dp 换算与防重复点击。
 */
public final class Utils {

    private static Context context;
    private static long lastClickTime;

    private Utils() {
    }

    public static void init(Context ctx) {
        // Keeps the application context when there is one, so this static field holds no Activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * Application Context：init 传入的；未 init 时取 TaskManager 保存的，再不然取当前进程的 Application。
     * 都取不到时抛 IllegalStateException。
     */
    public static Context getContext() {
        if (context != null) {
            return context;
        }
        Context app = TaskManager.getApplicationContext();
        if (app == null) {
            try {
                // Looks up the current Application by reflection; any failure leaves app null, so
                // the exception below is thrown.
                app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                app = null;
            }
        }
        if (app == null) {
            throw new IllegalStateException("Utils.init(context) has not been called");
        }
        return app;
    }

    public static int dp2px(Context ctx, float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 距上次被认可的点击不足 500ms 时返回 true（这次点击应忽略）
     */
    public static boolean isFastClick() {
        return isFastClick(500);
    }

    private static synchronized boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        // A zero lastClickTime lets the first click pass; a rejected click leaves the time
        // unchanged, so after a click accepted at 1000 ms, 1300 is rejected and 1600 passes.
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
