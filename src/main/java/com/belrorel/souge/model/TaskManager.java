/*
 * Keeps app-wide state: the Application and its context in static fields, a list of live
 * activities, the current context, and assorted flags and ids behind plain accessors. Activity
 * callbacks must be forwarded to onCreate, onResume, onPause and onDestroy, which update the list
 * and current context and pass each event to an optional listener. exit and finishActivity act on
 * that list, and destroy empties it and clears the static references.
 */
package com.belrorel.souge.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.belrorel.souge.interfaces.IActivityCycleListener;
import com.belrorel.souge.interfaces.ITaskManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class TaskManager implements ITaskManager {

    /**
     * Static and protected, so one value is shared by every instance and subclasses may assign it;
     * getInstance returns it as is, null until something sets it.
     */
    protected static ITaskManager INSTANCE;
    /**
     * Set by setCurrentContext, onCreate and onResume; onPause and onDestroy leave it unchanged,
     * so it holds the last created or resumed activity.
     */
    protected Context currentContext;

    /**
     * 全局的application
     */
    protected static Application application;
    /**
     * 全局的applicationContext
     */
    protected static Context appContext;

    /**
     * extra资源
     */
    private Object data;

    /**
     * 所有activity的集合
     */
    private List<Activity> activities = new LinkedList<>();

    /**
     * activity 变化监听器
     */
    private IActivityCycleListener cycleListener;

    /**
     * 是否显示首页商城优惠券弹窗
     */
    private boolean showHomeMallCouponDialog = true;

    /**
     * Starts true and changes only through setBoot.
     */
    private boolean isBoot = true;

    /**
     * 是否显示穿山甲广告
     */
    private boolean showTTAD;

    private String oaid;

    /**
     * 系统当前时间
     */
    private long currentSystemTime;

    /**
     * 进入过的直播间id
     */
    private List<Long> enteredLiveRoomIds = new ArrayList<>();


    private String jpushRegId;


    private boolean isInitStreamingEnv = false;


    private long pigeonMedicineId;

    @Override
    public void setApplication(Application application) {
        // application must not be null, since getApplicationContext is called on it; both fields
        // are static, so a later call replaces the values for all instances.
        TaskManager.appContext = application.getApplicationContext();
        TaskManager.application = application;
    }

    @Override
    public void setCurrentContext(Context context) {
        this.currentContext = context;
    }

    @Override
    public void setActivityCycleListener(IActivityCycleListener listener) {
        this.cycleListener = listener;
    }

    @Override
    public void onCreate(Activity activity) {
        // Activities are kept in creation order, which decides which match getActivity returns.
        this.currentContext = activity;
        activities.add(activity);
        if (cycleListener != null) {
            cycleListener.onCreate(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // The listener hears the event before the activity leaves the list, and is called even
        // when activity is null; only the removal is skipped then.
        if (cycleListener != null) {
            cycleListener.onDestroy(activity);
        }
        if (activity != null) {
            activities.remove(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        this.currentContext = activity;
        if (cycleListener != null) {
            cycleListener.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (cycleListener != null) {
            cycleListener.onPause(activity);
        }
    }

    @Override
    public List<Activity> getRunningActivities() {
        // Returns the internal list itself, so callers see later additions and removals, and
        // changes they make alter the tracking.
        return activities;
    }

    @Override
    public Context getCurrentContext() {
        return currentContext;
    }

    @Override
    public void exit(Context context) {
        List<Activity> actList = getRunningActivities();
        // Each tracked activity is finished, then Umeng analytics is told the process is being
        // killed so it can save its data before System.exit ends the process with status 0.
        for (Activity act : actList) {
            act.finish();
        }
        MobclickAgent.onKillProcess(application);
        System.exit(0);
    }

    @Override
    public void clearSession() {

    }

    @Override
    public void clearCache() {

    }

    public static Application getApplication() {
        return application;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public static ITaskManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void destroy() {
        // Also nulls the static application fields, so getApplication and getApplicationContext
        // return null for every caller until setApplication runs again.
        activities.clear();
        currentContext = null;
        appContext = null;
        application = null;
    }

    @Override
    public Object getData() {
        return this.data;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public void finishActivity(Class<? extends Activity> cls) {
        // Scans the shared instance's list and matches by exact class, so subclasses of cls are
        // left running; every exact match is finished.
        for (Activity activity : getInstance().getRunningActivities()) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    @Override
    public Activity getActivity(Class<? extends Activity> cls) {
        // Returns the earliest created activity whose class equals cls exactly, or null when none
        // is tracked.
        for (Activity activity : getInstance().getRunningActivities()) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public List<Long> getEnteredLiveRoomIds() {
        return enteredLiveRoomIds;
    }

    @Override
    public void setEnteredLiveRoomIds(List<Long> enteredLiveRoomIds) {
        // Stores the given list by reference; addEnteredLiveRoomIds then appends to it.
        this.enteredLiveRoomIds = enteredLiveRoomIds;
    }

    @Override
    public void addEnteredLiveRoomIds(long id) {
        // Duplicates are kept, so entering the same room twice records its id twice.
        this.enteredLiveRoomIds.add(id);
    }

    @Override
    public long getPigeonMedicineId() {
        return pigeonMedicineId;
    }

    @Override
    public void setPigeonMedicineId(long pigeonMedicineId) {
        this.pigeonMedicineId = pigeonMedicineId;
    }

    @Override
    public boolean showHomeMallCouponDialog() {
        return showHomeMallCouponDialog;
    }

    @Override
    public void setShowHomeMallCouponDialog(boolean show) {
        showHomeMallCouponDialog = show;
    }

    @Override
    public void setShowTTAD(boolean show) {
        showTTAD = show;
    }

    @Override
    public boolean isShowTTAD() {
        return showTTAD;
    }

    @Override
    public String getOAID() {
        return oaid;
    }

    @Override
    public void setOAID(String s) {
        oaid = s;
    }

    @Override
    public boolean isBoot() {
        return isBoot;
    }

    @Override
    public void setBoot(boolean isBoot) {
        this.isBoot = isBoot;
    }

    @Override
    public void setCurrentSystemTime(long currentSystemTime) {
        this.currentSystemTime = currentSystemTime;
    }

    @Override
    public long getCurrentSystemTime() {
        return this.currentSystemTime;
    }

    @Override
    public String getJpushRegId() {
        return jpushRegId;
    }

    @Override
    public void setJpushRegId(String jpushRegId) {
        this.jpushRegId = jpushRegId;
    }

    @Override
    public boolean isInitStreamingEnv() {
        return isInitStreamingEnv;
    }

    @Override
    public void setInitStreamingEnv(boolean initStreamingEnv) {
        isInitStreamingEnv = initStreamingEnv;
    }
}
