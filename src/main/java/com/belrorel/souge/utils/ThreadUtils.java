/*
 * Finds the name of the current process, which tells the main process (named after the package)
 * apart from any others.
 */
package com.belrorel.souge.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 进程信息
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * 当前进程名（主进程即包名），取不到时返回 null
     */
    public static String getCurProcessName(Context context) {
        // From API 28 the name comes straight from Application, and context is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // On older versions, this process's pid is looked up among the running app processes. A
        // missing service, a null list or no matching entry each give null.
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
