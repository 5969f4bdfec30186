/*
 * Tracks whether the app is in the foreground by counting started activities through the
 * Application lifecycle callbacks, and opens SplashActivity in two cases. A stop that brings the
 * count to zero records the time. The next start from zero compares the time away with
 * maxBackGroundTime; if the limit is exceeded and TaskManager allows it, SplashActivity starts.
 * Separately, an activity re-created from saved state while TaskManager holds no HomeActivity is
 * sent to SplashActivity. The single instance comes from getInstance and receives events only once
 * registered with the Application.
 */
package com.belrorel.souge.interfaces.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.LogUtils;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.SplashActivity;

public class IsForeBackGroundActivityCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities started and not yet stopped; zero means the app is in the background.
     */
    private int foregroundActivities = 0;
    // 单位为毫秒，-1 表示不检查后台停留时长
    private long maxBackGroundTime = -1;
    /**
     * Time the count last fell to zero, in milliseconds; 0 means no background period is pending.
     */
    private long startTime = 0;

    private static IsForeBackGroundActivityCallback instance;

    /**
     * 获取单例对象
     *
     * @return instance
     */
    public static IsForeBackGroundActivityCallback getInstance() {
        if (instance == null) {
            synchronized (SGTXTaskManager.class) {
                if (instance == null) {
                    instance = new IsForeBackGroundActivityCallback();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // HomeActivity itself and fresh launches with null saved state pass through; only a
        // non-home activity restored from saved state is redirected.
        if (TaskManager.getInstance().getActivity(HomeActivity.class) == null) {
            if (activity instanceof HomeActivity) {
                return;
            }
            if (savedInstanceState != null) {
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        LogUtils.e("栈顶的activity======" + activity);
        // Post-increment tests the old count, so only the first start after reaching zero runs
        // this block; an activity reporting a configuration change still counts but skips it.
        if (foregroundActivities++ == 0 && !activity.isChangingConfigurations()) {
            long now = System.currentTimeMillis();
            long start = startTime;
            if (maxBackGroundTime != -1 && start != 0) {
                // Example: limit 30000, stopped at 1000, started at 40000; 39000 > 30000, so the
                // splash screen may be shown.
                if (now - start > maxBackGroundTime) {
                    // 在后台停留超过最大时长，重新展示开屏页
                    if (TaskManager.getInstance().isShowTTAD()) {
                        Intent intent = new Intent(activity, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }
            }
            startTime = 0;
            LogUtils.e("应用切换到前台");
            this.isbackGroudAcitvity = false;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Pre-decrement: the stop that takes the count from 1 to 0 marks the move to the
        // background.
        if (--foregroundActivities == 0) {
            startTime = System.currentTimeMillis();
            //后台
            LogUtils.e("应用切换到后台");
            this.isbackGroudAcitvity = activity.isChangingConfigurations();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    public long getMaxBackGroundTime() {
        return maxBackGroundTime;
    }

    public void setMaxBackGroundTime(long maxBackGroundTime) {
        // Takes seconds and stores milliseconds, so 30 becomes 30000.
        this.maxBackGroundTime = maxBackGroundTime * 1000;
    }

    private boolean isbackGroudAcitvity;
}
